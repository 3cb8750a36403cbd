package com.cn.elvitor.mfl.model;

/**
 * 评论的回复 (a reply under a comment notice): the same comment record as the video page's
 */
public class CommentListEntity extends PlaySayListEntity {
}
