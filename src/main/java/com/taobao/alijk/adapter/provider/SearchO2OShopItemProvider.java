/*
 * Renders one search-result row for a nearby shop. The row has a header with the shop name, the
 * minimum order and delivery fee, a delivery-type icon and promotion badges, followed by one or
 * three product cards and a delivery-address bar. getItemView inflates the layout and attaches a
 * ViewHolder only when no recycled view is passed, and bindItemView reads that holder back from
 * the view tag, so any view it binds must carry one. Because rows are recycled, each bind resets
 * every visibility it depends on. Taps on the header, the cards and the address bar open other
 * screens through ActivityJumpUtil and report a click event through UTHelper.
 */
package com.taobao.alijk.adapter.provider;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.alijk.business.out.SearchMedicineB2cItem;
import com.taobao.alijk.business.out.SearchMedicineGrouponItem;
import com.taobao.alijk.business.out.SearchMedicineO2oShopData;
import com.taobao.alijk.search.R;
import com.taobao.alijk.utHelper.UTHelper;
import com.taobao.alijk.view.widget.JKUrlImageView;
import com.taobao.mobile.dipei.util.ActivityJumpUtil;

public class SearchO2OShopItemProvider implements IViewProvider {

    @Override
    public View getItemView(final Context context, View convertView, LayoutInflater inflater, Object obj, int position) {
        // A null convertView means the list has nothing to recycle. Only then is the layout
        // inflated and its subviews looked up once into a ViewHolder stored as the view's tag; a
        // recycled view already carries its holder.
        if(convertView == null){
            convertView = createItemView(context, inflater);
            ViewHolder viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        }
        bindItemView(context, convertView, obj, position);

        return convertView;
    }

    public View createItemView(Context context, LayoutInflater inflater) {
        // The layout is inflated with a null parent, so the layout_* attributes on the XML root
        // element are not applied when it is inflated.
        return inflater.inflate(R.layout.alijk_search_o2o_shop_item, null);
    }

    /**
     * Expects obj to be a SearchMedicineO2oShopData and convertView to carry the ViewHolder set in
     * getItemView. A non-empty shopId selects the full shop header; an empty or null one selects
     * the placeholder view. The product cards and the address bar are bound in both cases.
     */
    public void bindItemView(final Context context, View convertView, Object obj, int position) {
        final SearchMedicineO2oShopData shopData = (SearchMedicineO2oShopData) obj;
        final ViewHolder holder = (ViewHolder)convertView.getTag();
        if( !TextUtils.isEmpty(shopData.shopId)) {
            holder.mSearchO2oShop.setVisibility(View.VISIBLE);
            holder.mSearchO2oShopPerchView.setVisibility(View.GONE);
            //名称
            holder.mSearchO2oShopTitle.setText(shopData.shopName);
            //金额信息
            double price=0;
            // price stays 0 when deliveryPrice is empty or fails to parse, and a price of 0
            // selects the free-delivery text below.
            if( !TextUtils.isEmpty(shopData.deliveryPrice)) {
                try {
                    price = Double.parseDouble(shopData.deliveryPrice);
                } catch (NumberFormatException e) {
                }
            }
            // For example, minPrice "20" with deliveryPrice "5" gives "20元起送 | 配送费5.0元", because
            // the double is concatenated as 5.0. A deliveryPrice of "0" or "" gives "20元起送 |
            // 免费配送".
            holder.mSearchO2oShopSubtitle.setText(String.format("%s元起送 | %s", shopData.minPrice, (price==0?"免费配送":("配送费"+price+"元"))));
            //类型
            if(shopData.deliveryType==1){
                holder.mSearchO2oShopPic.setVisibility(View.VISIBLE);
                holder.mSearchO2oShopPic.setImageResource(R.drawable.alijk_search_o2o_shop_1hour);
            } else if (shopData.deliveryType==2) {
                holder.mSearchO2oShopPic.setVisibility(View.VISIBLE);
                holder.mSearchO2oShopPic.setImageResource(R.drawable.alijk_search_o2o_shop_city);
            } else {
                // Any deliveryType other than 1 or 2 hides the icon, so a recycled row does not
                // keep the previous shop's icon.
                holder.mSearchO2oShopPic.setVisibility(View.GONE);
            }
            //团
            holder.mSearchO2oGrouponReturn.setVisibility(View.GONE);
            holder.mSearchO2oGrouponFree.setVisibility(View.GONE);
            holder.mSearchO2oGrouponPaddingLeft.setVisibility(View.GONE);
            // Both badges and the padding view are hidden just above, so a recycled row shows only
            // the badges in this shop's list. The padding view becomes visible whenever either
            // badge does. If several items share a type, the last one's desc is the text left
            // showing. Types other than the two constants are skipped.
            if(shopData.groupon!=null && shopData.groupon.size()>0){
                for(SearchMedicineGrouponItem searchMedicineGrouponItem : shopData.groupon){
                    if(searchMedicineGrouponItem.type==SearchMedicineGrouponItem.TYPE_RETURN){
                        holder.mSearchO2oGrouponReturn.setVisibility(View.VISIBLE);
                        holder.mSearchO2oGrouponPaddingLeft.setVisibility(View.VISIBLE);
                        TextView text = (TextView) holder.mSearchO2oGrouponReturn.findViewById(R.id.alijk_search_o2o_groupon_text);
                        text.setText(searchMedicineGrouponItem.desc);
                    }else if(searchMedicineGrouponItem.type==SearchMedicineGrouponItem.TYPE_FREE){
                        holder.mSearchO2oGrouponFree.setVisibility(View.VISIBLE);
                        holder.mSearchO2oGrouponPaddingLeft.setVisibility(View.VISIBLE);
                        TextView text = (TextView) holder.mSearchO2oGrouponFree.findViewById(R.id.alijk_search_o2o_groupon_text);
                        text.setText(searchMedicineGrouponItem.desc);
                    }
                }
            }
            //item
            holder.mSearchO2oShop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the shop page with shopId passed as a string under "shop_id", then
                    // logs the click with the same id.
                    if(!TextUtils.isEmpty(shopData.shopId)) {
                        //进入基于ShopId的二级店铺页
                        Bundle bundle = new Bundle();
                        bundle.putString("shop_id", shopData.shopId);
                        ActivityJumpUtil.getInstance().switchPanel(context, "com.taobao.alijk.activity.StoreDetaileActivity", bundle);
                        UTHelper.ctrlClicked(null, "HomeSearch_All_O2OShop_Button", new String[]{"shopId=" + shopData.shopId});
                    }
                }
            });
        }else{
            // The placeholder takes the header's place, and the header is hidden, so it cannot be
            // tapped.
            holder.mSearchO2oShop.setVisibility(View.GONE);
            holder.mSearchO2oShopPerchView.setVisibility(View.VISIBLE);
        }

        //数量及填充
        if(shopData.items!=null && shopData.items.size()>0){
            // One or two items show only item 0 in the single-card layout. Three or more fill the
            // three slots with items 0, 1 and 2, and any further items are not shown. For example,
            // a list of 5 items shows three cards for items 0 to 2.
            if(shopData.items.size()<3){
                holder.mSearchO2oShopProductOne.setVisibility(View.VISIBLE);
                holder.mSearchO2oShopProductThree.setVisibility(View.GONE);

                fillOneItem(holder.mSearchO2oShopProductOne, shopData.items.get(0), shopData.shopId);
            }else if (shopData.items.size()>=3){
                //显示3个
                holder.mSearchO2oShopProductThree.setVisibility(View.VISIBLE);
                holder.mSearchO2oShopProductOne.setVisibility(View.GONE);

                fillThreeItem(holder.mSearchO2oShopProductThree1, shopData.items.get(0), shopData.shopId);
                fillThreeItem(holder.mSearchO2oShopProductThree2, shopData.items.get(1), shopData.shopId);
                fillThreeItem(holder.mSearchO2oShopProductThree3, shopData.items.get(2), shopData.shopId);
            }else {
                holder.mSearchO2oShopProductOne.setVisibility(View.GONE);
                holder.mSearchO2oShopProductThree.setVisibility(View.GONE);
            }
        } else {
            // Null or empty items hide both card layouts.
            holder.mSearchO2oShopProductOne.setVisibility(View.GONE);
            holder.mSearchO2oShopProductThree.setVisibility(View.GONE);
        }

        //地址条目
        holder.mSearchO2OShopPosition.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //进入选择地址页
                ActivityJumpUtil.getInstance().switchPanel(context, "com.taobao.alijk.activity.SelectAddressActivity");
                UTHelper.ctrlClicked("HomeSearch_All_O2OAdd_Button");
            }
        });
        // The checks run in order. A missing deliveryAddress shows the no-position text even when
        // a shop was found. An address with an empty shopId shows the no-result text. Otherwise
        // the "to" text is joined directly to the address with no separator.
        if(TextUtils.isEmpty(shopData.deliveryAddress)) {
            holder.mSearchO2OShopAddress.setText(context.getString(R.string.alijk_search_o2o_address_no_position));
        }else if(TextUtils.isEmpty(shopData.shopId)){
            holder.mSearchO2OShopAddress.setText(context.getString(R.string.alijk_search_o2o_address_no_result));
        }else{
            holder.mSearchO2OShopAddress.setText(context.getString(R.string.alijk_search_o2o_address_to) + shopData.deliveryAddress);
        }
    }

    /**
     * Binds the single-card layout. Unlike a three-card slot, it also shows the item's function
     * line, which is hidden when empty so a recycled card does not keep stale text.
     */
    private void fillOneItem(View oneView, final SearchMedicineB2cItem itemData, final String shopId) {
        //price
        TextView priceView = (TextView) oneView.findViewById(R.id.alijk_search_o2o_one_item_price);
        priceView.setText("\uffe5"+itemData.price);
        //sub
        TextView subtitleView = (TextView) oneView.findViewById(R.id.alijk_search_o2o_one_item_subtitle);
        if(!TextUtils.isEmpty(itemData.function)){
            subtitleView.setText(itemData.function);
            subtitleView.setVisibility(View.VISIBLE);
        } else {
            subtitleView.setVisibility(View.GONE);
        }
        //title
        TextView titleView = (TextView) oneView.findViewById(R.id.alijk_search_o2o_one_item_title);
        titleView.setText(itemData.title);
        //image
        JKUrlImageView picView = (JKUrlImageView) oneView.findViewById(R.id.alijk_search_o2o_one_item_pic);
        picView.setImageUrl(itemData.pic);
        //click
        oneView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both ids must be non-empty. They are then converted with Long.valueOf and stored
                // as longs under "shop_id" and "medicine_id". The shop header, by contrast, stores
                // shop_id as a string.
                if(!TextUtils.isEmpty(shopId) && !TextUtils.isEmpty(itemData.itemId)) {
                    //进入基于shopId和itemId的商品详情页
                    Bundle bundle = new Bundle();
                    bundle.putLong("shop_id", Long.valueOf(shopId));
                    bundle.putLong("medicine_id", Long.valueOf(itemData.itemId));
                    ActivityJumpUtil.getInstance().switchPanel(oneView.getContext(), "com.taobao.alijk.activity.ProductDetailActivity", bundle);
                    UTHelper.ctrlClicked(null, "HomeSearch_All_O2OItem_Button", new String[]{"itemId=" + itemData.itemId});
                }
            }
        });
    }

    /**
     * Binds one compact slot of the three-card layout with price, title and image only. The click
     * rules are the same as in fillOneItem.
     */
    private void fillThreeItem(View itemView, final SearchMedicineB2cItem itemData, final String shopId) {
        //price
        TextView priceView = (TextView) itemView.findViewById(R.id.alijk_search_o2o_three_item_price);
        priceView.setText("\uffe5" + itemData.price);
        //title
        TextView titleView = (TextView) itemView.findViewById(R.id.alijk_search_o2o_three_item_title);
        titleView.setText(itemData.title);
        //image
        JKUrlImageView picView = (JKUrlImageView) itemView.findViewById(R.id.alijk_search_o2o_three_item_pic);
        picView.setImageUrl(itemData.pic);
        //click
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(shopId) && !TextUtils.isEmpty(itemData.itemId)) {
                    //进入基于shopId和itemId的商品详情页
                    Bundle bundle = new Bundle();
                    bundle.putLong("shop_id", Long.valueOf(shopId));
                    bundle.putLong("medicine_id", Long.valueOf(itemData.itemId));
                    ActivityJumpUtil.getInstance().switchPanel(itemView.getContext(), "com.taobao.alijk.activity.ProductDetailActivity", bundle);
                    UTHelper.ctrlClicked(null, "HomeSearch_All_O2OItem_Button", new String[]{"itemId=" + itemData.itemId});
                }
            }
        });
    }

    /**
     * Holds the row's subviews, looked up once per inflated view so that each bind avoids repeated
     * findViewById calls. The three slot children are found from the row root, not from the
     * three-card container.
     */
    class ViewHolder{
        // search o2o
        public View mSearchO2oShopPerchView;
        public View mSearchO2oShop;
        public ImageView mSearchO2oShopPic;
        public TextView mSearchO2oShopTitle;
        public TextView mSearchO2oShopSubtitle;
        public View mSearchO2oShopProductOne;
        public LinearLayout mSearchO2oShopProductThree;
        public View mSearchO2oShopProductThree1;
        public View mSearchO2oShopProductThree2;
        public View mSearchO2oShopProductThree3;
        public TextView mSearchO2OShopAddress;
        public View mSearchO2OShopPosition;
        public View mSearchO2oGrouponReturn;
        public View mSearchO2oGrouponFree;
        public View mSearchO2oGrouponPaddingLeft;
        public ViewHolder (View convertView){
            this.mSearchO2oShopPic = (ImageView) convertView.findViewById(R.id.alijk_search_o2o_shop_pic);
            this.mSearchO2oShopTitle = (TextView) convertView.findViewById(R.id.alijk_search_o2o_shop_title);
            this.mSearchO2oShopSubtitle = (TextView) convertView.findViewById(R.id.alijk_search_o2o_shop_subtitle);
            this.mSearchO2oShopProductOne = convertView.findViewById(R.id.alijk_search_o2o_shop_product_one);
            this.mSearchO2oShopProductThree = (LinearLayout) convertView.findViewById(R.id.alijk_search_o2o_shop_product_three);
            this.mSearchO2oShopProductThree1 = convertView.findViewById(R.id.alijk_search_o2o_shop_product_three_1);
            this.mSearchO2oShopProductThree2 = convertView.findViewById(R.id.alijk_search_o2o_shop_product_three_2);
            this.mSearchO2oShopProductThree3 = convertView.findViewById(R.id.alijk_search_o2o_shop_product_three_3);
            this.mSearchO2OShopAddress = (TextView) convertView.findViewById(R.id.alijk_search_o2o_shop_address);
            this.mSearchO2OShopPosition = convertView.findViewById(R.id.alijk_search_o2o_shop_position);
            this.mSearchO2oGrouponReturn = convertView.findViewById(R.id.alijk_search_o2o_shop_return);
            this.mSearchO2oGrouponFree = convertView.findViewById(R.id.alijk_search_o2o_shop_free);
            this.mSearchO2oGrouponPaddingLeft = convertView.findViewById(R.id.alijk_search_o2o_shop_padding_left);
            this.mSearchO2oShop = convertView.findViewById(R.id.alijk_search_o2o_shop);
            this.mSearchO2oShopPerchView = convertView.findViewById(R.id.alijk_search_o2o_shop_perch_view);
        }
    }
}
