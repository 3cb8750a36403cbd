/*
 * Page holder for a ConvenientBanner showing MainBannerEntity items: createView inflates
 * layout_headview and keeps its image and text views, then UpdateUI loads the entry's url into the
 * image with Glide and shows its name. The fields are set only in createView, so it must be called
 * before UpdateUI. A ConvenientBanner found inside the page layout gets a listener that toasts the
 * clicked position.
 */
package com.cn.elvitor.mfl.banner;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.bumptech.glide.Glide;
import com.cn.elvitor.mfl.R;
import com.cn.elvitor.mfl.model.MainBannerEntity;

public class ImageViewHolder implements Holder<MainBannerEntity> {
    private ImageView imageView;
    private TextView  tv ;
    private ConvenientBanner mCb;
    private Context context;
    @Override
    public View createView(Context context) {
        // Stored for the toast shown by the click listener.
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        RelativeLayout rl = (RelativeLayout) inflater.inflate(R.layout.layout_headview, null);
        mCb = (ConvenientBanner) rl.findViewById(R.id.banner);
        imageView = (ImageView) rl.findViewById(R.id.iv_banner);
        tv = (TextView) rl.findViewById(R.id.tv_banner) ;
        // Called only after mCb is looked up, because the listener is set on mCb.
        initListener();
        return rl;
    }

    @Override
    public void UpdateUI(Context context, int position, MainBannerEntity data) {
        // Uses the entry's url as the image source, not a cover field.
        Glide.with(context)
                .load(data.getUrl())
                .into(imageView);
        tv.setText(data.getName());
    }

    private void initListener() {
        mCb.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Shows the fixed prefix followed by the position, so position 0 gives "点击了条目0".
                Toast.makeText(context, "点击了条目" + position, Toast.LENGTH_LONG).show();
            }
        });
    }
}
