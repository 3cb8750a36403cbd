package com.cn.elvitor.mfl.model;

/**
 * 我的礼物: 收到的一次赠送, 与收到的礼物同样的字段
 */
public class MyGiftEntity extends ReceiveGiftEntity {
}
