package com.torvetor.module.traveller.coupon;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The coupons that an order can use; the one saving most is offered first.
 */
public class CouponsData implements Serializable, ICoupons {
    private static final long serialVersionUID = 1L;

    public ArrayList<Coupon> list = new ArrayList<>();

    public boolean couponsAvailable() {
        return list != null && !list.isEmpty();
    }

    @Override
    public Coupon defaultCoupon() {
        Coupon best = null;
        for (Coupon coupon : list) {
            if (best == null || coupon.getDiscountAmount() > best.getDiscountAmount()) {
                best = coupon;
            }
        }
        return best;
    }

    /**
     * Whether the coupon is one of these and not the choice of none.
     */
    public boolean useCoupons(Coupon coupon) {
        return coupon != null && !(coupon instanceof NullCoupon) && list.contains(coupon);
    }

    public Coupon selectedCoupon() {
        for (Coupon coupon : list) {
            if (coupon.isChecked()) {
                return coupon;
            }
        }
        return null;
    }
}
