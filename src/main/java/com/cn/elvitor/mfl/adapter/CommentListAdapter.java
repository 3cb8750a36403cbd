/*
 * Renders each reply in a comment's nested list as one HTML-styled line. Each line is the
 * URL-decoded content after a colored prefix. The prefix is the nickname alone, or the nickname, a
 * fixed joining text and the target nickname when rnickName is not empty. A cell is reused through
 * its tagged holder, in the same way as the other DCBaseAdapter subclasses.
 */
package com.cn.elvitor.mfl.adapter;

import android.app.Activity;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.cn.elvitor.mfl.DCBaseAdapter;
import com.cn.elvitor.mfl.R;
import com.cn.elvitor.mfl.model.CommentListEntity;

import java.net.URLDecoder;

public class CommentListAdapter extends DCBaseAdapter<CommentListEntity> {
    public CommentListAdapter(Activity context) {
        super(context);
    }

    @Override
    public View getViewEx(int position, View v, CommentListEntity entity) {
        if (v == null || v.getTag() == null) {
            ViewHolder holder = new ViewHolder();
            v = LayoutInflater.from(mContext).inflate(R.layout.item_comment_list, null);
            holder.name = (TextView) v.findViewById(R.id.name);
            v.setTag(holder);
        }
        ViewHolder holder = (ViewHolder) v.getTag();

        //回复的内容
        String text = entity.getContent();
        try {
            // If decoding throws, text stays the reply as stored.
            text = URLDecoder.decode(entity.getContent(),"UTF-8");
        }catch (Exception e){
        }
        String rnickName = entity.getRnickName();
        //判断是评论还是回复
        if (!TextUtils.isEmpty(rnickName)) {
            // For example, with nickname A, rnickName B and content "hi%21", the line shows A and
            // B in color with the joining text between them, then a colon and "hi!".
            text = "<font color='#23b5cf'>" + entity.getNickName() + "</font>回复了<font color='#23b5cf'>" + entity.getRnickName() +
                    "：</font>" + text;
        } else {
            text = "<font color='#23b5cf'>" + entity.getNickName() + "：</font>" + text;
        }
        // Html.fromHtml parses the whole string, so the color tags apply and any tags inside the
        // decoded content are rendered as well.
        holder.name.setText(Html.fromHtml(text));

        return v;
    }

    private class ViewHolder {
        TextView name;
    }
}
