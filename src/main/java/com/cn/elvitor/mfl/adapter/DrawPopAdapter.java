/*
 * Builds rows of a popup list in which each item is a drawable resource id, shown as an image's
 * background. The base adapter passes getViewEx the row position, a view that may be recycled, and
 * the row's Integer; the view is reused only when it carries a holder tag. When type is 1 or 2,
 * the row whose position equals selectedPosition shows a fixed highlight picture in place of its
 * own, picked from a table of three or six pictures. With type 0, no row is highlighted.
 */
package com.cn.elvitor.mfl.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.cn.elvitor.mfl.DCBaseAdapter;
import com.cn.elvitor.mfl.R;

public class DrawPopAdapter extends DCBaseAdapter<Integer> {
    /**
     * Index of the highlighted row. It is set only by the constructor and is only compared
     * afterwards.
     */
    private int selectedPosition = 0;
    private int type = 0;

    public DrawPopAdapter(Activity context) {
        super(context);
    }

    public DrawPopAdapter(Activity context, int selectedPosition, int type) {
        super(context);
        this.selectedPosition = selectedPosition;
        this.type = type;
    }

    @Override
    public View getViewEx(int position, View v, Integer res) {
        MyViewHolder holder;
        if (null == v || null == v.getTag()) {
            holder = new MyViewHolder();
            v = LayoutInflater.from(mContext).inflate(R.layout.item_pop_draw, null);

            holder.img = (ImageView) v.findViewById(R.id.img);

            v.setTag(holder);
        }
        holder = (MyViewHolder) v.getTag();

        // The row's own picture is set first, so a recycled view that showed a highlight is reset
        // before the switch decides again. For example, with type 2 and selectedPosition 3, row 3
        // ends with sanshih_l and every other row keeps its own resource.
        holder.img.setBackgroundResource(res);
        switch (type) {
            case 1:
                // Each branch needs both a particular selected index and a matching row, so a
                // selectedPosition above 2 here, or above 5 in case 2, highlights nothing.
                if (selectedPosition == 0 && selectedPosition == position) {
                    holder.img.setBackgroundResource(R.mipmap.xp_xh);
                } else if (selectedPosition == 1 && selectedPosition == position) {
                    holder.img.setBackgroundResource(R.mipmap.xp_zh);
                } else if (selectedPosition == 2 && selectedPosition == position) {
                    holder.img.setBackgroundResource(R.mipmap.xp_dh);
                }
                break;

            case 2:
                if (selectedPosition == 0 && selectedPosition == position) {
                    holder.img.setBackgroundResource(R.mipmap.bahao_l);
                } else if (selectedPosition == 1 && selectedPosition == position) {
                    holder.img.setBackgroundResource(R.mipmap.shiwuhao_l);
                } else if (selectedPosition == 2 && selectedPosition == position) {
                    holder.img.setBackgroundResource(R.mipmap.ershihao_l);
                } else if (selectedPosition == 3 && selectedPosition == position) {
                    holder.img.setBackgroundResource(R.mipmap.sanshih_l);
                } else if (selectedPosition == 4 && selectedPosition == position) {
                    holder.img.setBackgroundResource(R.mipmap.sishihao_l);
                } else if (selectedPosition == 5 && selectedPosition == position) {
                    holder.img.setBackgroundResource(R.mipmap.wushihao_l);
                }
                break;
        }
        return v;
    }

    private class MyViewHolder {
        ImageView img;
    }
}
