/*
 * Binds banner images from BannerImgBean entries with Glide, cropping each image to fill its view.
 */
package com.zalsatix.utils;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.youth.banner.adapter.BannerImageAdapter;
import com.youth.banner.holder.BannerImageHolder;
import com.zalsatix.bean.BannerImgBean;

import java.util.List;

/**
 * 贺卡背景轮播：类型1为内置图片资源，其他为用户图片路径
 */
public class MyBannerImageLoader extends BannerImageAdapter<BannerImgBean> {

    public MyBannerImageLoader(List<BannerImgBean> datas) {
        super(datas);
    }

    @Override
    public void onBindView(BannerImageHolder holder, BannerImgBean data, int position, int size) {
        holder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Type 1 loads the bean's int resource; any other type loads its string path.
        if (data.getImgType() == 1) {
            Glide.with(holder.itemView).load(data.getImgInt()).into(holder.imageView);
        } else {
            Glide.with(holder.itemView).load(data.getImgStr()).into(holder.imageView);
        }
    }
}
