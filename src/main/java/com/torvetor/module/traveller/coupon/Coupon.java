/*
 * Coupon record from the coupon endpoints plus a client-side selection flag, with display helpers
 * driven by the type code. The type picks the label and whether the value shows as a percentage or
 * as the amount divided by 100. The currency symbol comes from the global config, not from the
 * currency field.
 */
package com.torvetor.module.traveller.coupon;

import android.content.Context;

import com.quarevel.mobile.common.utils.NumberUtil;
import com.torvetor.R;
import com.torvetor.module.traveller.config.GlobalConfig;
import com.torvetor.utils.FormatUtil;

import java.io.Serializable;

public class Coupon implements Serializable {
    private static final long serialVersionUID = 1L;

    public static final String NORMAL_COUPONS = "代金券";
    public static final String DISCOUNT_COUPONS = "折扣券";
    public static final String COMMISSION_COUPONS = "佣金券";
    public static final String NULL_COUPONS = "不使用优惠券";

    public String coupon_id;
    /**
     * Client-side only; CouponsFragment clears it on every other row when one is picked.
     */
    private boolean isChecked = false;

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public String name;
    /** 优惠券展示名称 **/
    public String display_name;
    /**  优惠券类型 1代金券 2折扣券 3佣金券 **/
    public String type;
    /** 折扣值 **/
    public String discount_value;
    /** 优惠金额 **/
    public String discount_amount;
    /** 有效类型 **/
    public String valid_type;
    /** 开始时间 **/
    public String time_start;
    /** 结束时间 **/
    public String time_end;
    public int status;
    public String user_id;
    public String currency;

    public String getSymbol() {
        return GlobalConfig.getInstance().getMyCurrencyConfig().symbol;
    }

    public String displayName(Context context) {
        // Types 1-3 get localized resource strings; any other type, null included, falls back to
        // display_name.
        if("1".equals(this.type)) return context.getString(R.string.normal_coupons);
        else
        if("2".equals(this.type)) return context.getString(R.string.discount_coupons);
        else
        if("3".equals(this.type)) return context.getString(R.string.commission_coupons);
        else
        return display_name;
    }

    /**
     * NullCoupon overrides only this overload, so the Context version still returns display_name
     * for it.
     */
    public String displayName() {
        if("1".equals(this.type)) return NORMAL_COUPONS;
        else
        if("2".equals(this.type)) return DISCOUNT_COUPONS;
        else
        if("3".equals(this.type)) return COMMISSION_COUPONS;
        else
        return display_name;
    }

    public boolean isDiscount() {
        return "2".equals(this.type);
    }

    public String getDisplayDiscount() {
        if(isDiscount()) {
            // type = 2的折扣券时
            return discount_value + "%";
        } else {
            // 非折扣券时
            return String.valueOf(NumberUtil.parseFloat(discount_amount) / 100f);
        }
    }

    /**
     * Raw stored value, not divided by 100 like the display methods.
     */
    public float getDiscountAmount() {
        return NumberUtil.parseFloat(discount_amount);
    }

    public String getDiscountAmountDisplayName() {
        // E.g. "250" gives 2.5, which is passed to numberToString with 2 and prefixed by a minus
        // and the symbol.
        return "-" + getSymbol() + FormatUtil.numberToString(String.valueOf(NumberUtil.parseFloat(discount_amount) / 100f), 2);
    }
}
