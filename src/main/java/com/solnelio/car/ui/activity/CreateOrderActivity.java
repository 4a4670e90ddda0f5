/*
 * Drives the payment screen for one service order: the order arrives as an intent extra, the
 * user's coupons, points and red-packet balance are loaded through UserBusiness, and the user
 * either applies a coupon or pays the rest by points, red packet and a pay channel. Two text
 * watchers keep the points and red-packet inputs within their limits and refresh the shown amount
 * through shared money fields. Pressing pay disables the button and sends the order as task 109.
 * When that task succeeds, the returned order number and id are copied onto the local order, and
 * payment starts only if the amount still owed is positive; every failure path turns the button
 * back on.
 */
package com.solnelio.car.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solnelio.car.R;
import com.solnelio.car.base.ActivityManager;
import com.solnelio.car.base.BaseActivity;
import com.solnelio.car.base.MyApplication;
import com.solnelio.car.bean.Coupons;
import com.solnelio.car.bean.Order;
import com.solnelio.car.bean.ResultInfo;
import com.solnelio.car.bean.UserPreferential;
import com.solnelio.car.business.UserBusiness;
import com.solnelio.car.constant.ActionConstant;
import com.solnelio.car.constant.AppConstant;
import com.solnelio.car.ui.ViewHolder;
import com.solnelio.car.ui.adapter.MyBaseAdapter;
import com.solnelio.car.util.ToastUtil;
import com.solnelio.car.util.Tools;
import com.solnelio.car.view.ScrollViewListView;
import com.solnelio.car.wxapi.PayUtil;

import java.io.Serializable;
import java.util.List;

public class CreateOrderActivity extends BaseActivity implements
        View.OnClickListener, AdapterView.OnItemClickListener {
    private ViewHolder viewHolder;
    private CheckBox ckCouponsPay;
    private CheckBox ckOtherPay;
    private ScrollViewListView lvCoupons;
    private TextView txtTip;
    private LinearLayout layOther;
    private Button btnPay;
    /**
     * Channel recorded on the order in the non-coupon path; the default matches the first channel
     * until the user taps the other one.
     */
    private String payment = AppConstant.PAY_TYPE_WEIXIN;
    private EditText edtIntegral;
    private TextView txtIntegralMoney;
    private TextView txtTotalRedPacket;
    private EditText edtRedPacket;
    private TextView txtPayMoney;
    private CheckBox ckWeiXinPay;
    private CheckBox ckZhiFuBaoPay;
    /**
     * Coupon list shared with the list adapter; the entry flagged with isCheck is the one
     * submitted, and getCouponId returns the first such entry.
     */
    private List<Coupons> mListCoupons;
    private UserBusiness mUserBusiness;
    private double mServicePrice;
    /**
     * Money value of one point, so points times this gives the discount; stays 0 until showCoupons
     * parses it, and submitOrder then ignores typed points.
     */
    private double mIntegralscale;//积分比例
    private Order mOrder;
    private String payFor;
    /**
     * Set only when the loaded coupon list is non-empty; it decides whether choosing coupon mode
     * shows the list or the tip.
     */
    private boolean mIsHasCoupons = false;
    /**
     * Upper bound for typed points; it stays 0 until data loads, so any positive entry is then
     * reset to 0 by the points watcher.
     */
    private int mMaxIntegral;
    /**
     * Largest red-packet amount allowed for this order, computed in showCoupons as a share of the
     * price capped by the account balance.
     */
    private double mMaxRedPacket;

    /**
     * The two text watchers write these running discounts and setPayMenoy reads them, so each
     * field's limit depends on the other field's current value.
     */
    public double mIntegralMoney;
    public double mRedPacketMoney;
    public int mIntegral;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_order_layout);
        setTitleBar("支付信息");
        mUserBusiness = new UserBusiness(getApplicationContext(), mHandler);

        // The order comes in as extra "arg1" and what it is paid for comes in as "arg2"; with no
        // order, the price stays 0 and nothing is loaded or submitted.
        Serializable data = getIntent().getSerializableExtra("arg1");
        mOrder = ((data == null) ? null : (Order) data);
        String serviceTypeId = mOrder == null ? "" : mOrder.getServiceTypeId();
        payFor = getIntent().getStringExtra("arg2");
        initView();

        // Coupons, points and red packets are requested only when the order names a service type;
        // their result arrives in reqeustSuccess under TASK_LOAD.
        if (!TextUtils.isEmpty(serviceTypeId)) {
            mUserBusiness.getUserCouponsList(ActionConstant.TASK_LOAD,
                    getString(R.string.tips_load_data), serviceTypeId);
        }
    }

    @Override
    protected void clickBack() {
    }

    private void initView() {
        // The listeners registered through viewHolder appear to route the row layouts to this
        // activity's onClick, because the switch there handles both each row id and its checkbox
        // id.
        viewHolder = new ViewHolder(this.findViewById(R.id.layLMain), this);
        viewHolder.setOnClickListener(R.id.layCouponsPay);
        ckCouponsPay = (CheckBox) viewHolder.getView(R.id.ckCouponsPay);
        ckCouponsPay.setOnClickListener(this);

        viewHolder.setOnClickListener(R.id.layOtherPay);
        ckOtherPay = (CheckBox) viewHolder.getView(R.id.ckOtherPay);
        ckOtherPay.setOnClickListener(this);

        lvCoupons = (ScrollViewListView) viewHolder.getView(R.id.lvCoupons);
        lvCoupons.setOnItemClickListener(this);

        txtTip = (TextView) viewHolder.getView(R.id.txtTip);
        layOther = (LinearLayout) viewHolder.getView(R.id.layOther);

        viewHolder.setOnClickListener(R.id.layWeiXinPay);
        ckWeiXinPay = (CheckBox) viewHolder.getView(R.id.ckWeiXinPay);
        ckWeiXinPay.setOnClickListener(this);

        viewHolder.setOnClickListener(R.id.layZhiFuBaoPay);
        ckZhiFuBaoPay = (CheckBox) viewHolder.getView(R.id.ckZhiFuBaoPay);
        ckZhiFuBaoPay.setOnClickListener(this);


        edtIntegral = (EditText) viewHolder.getView(R.id.edtIntegral);
        txtIntegralMoney = (TextView) viewHolder.getView(R.id.txtIntegralMoney);
        txtTotalRedPacket = (TextView) viewHolder.getView(R.id.txtTotalRedPacket);
        viewHolder.setOnClickListener(R.id.txtInstructions);
        edtRedPacket = (EditText) viewHolder.getView(R.id.edtRedPacket);

        // Watcher type 1 handles points and any other value handles the red packet; both end in
        // setPayMenoy.
        edtIntegral.addTextChangedListener(new MyTextWatcher(1));
        edtRedPacket.addTextChangedListener(new MyTextWatcher(2));

        txtPayMoney = (TextView) viewHolder.getView(R.id.txtPayMoney);
        // The button is taken from the setOnClickListener return value, so that call must return
        // the view it registers.
        btnPay = (Button) viewHolder.setOnClickListener(R.id.btnPay);

        if (mOrder != null) {
            mServicePrice = mOrder.getServicePrice();
            viewHolder.setText(R.id.txtService, mOrder.getServiceName());
            // Before any discount is typed, the shown amount is the full service price.
            txtPayMoney.setText("支付金额：" + Tools.formatNumberSplit(mServicePrice) + "￥");
        }
    }

    /**
     * Amount owed is the price minus both discounts, e.g. 100 - (15 + 50) = 35.
     */
    private void setPayMenoy() {
        txtPayMoney.setText("支付金额："
                + Tools.formatNumberSplit(mServicePrice - (mRedPacketMoney + mIntegralMoney))
                + "￥");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Coupon mode hides the channel and red-packet sections, and submitOrder then sends
            // only the coupon id.
            case R.id.layCouponsPay:
            case R.id.ckCouponsPay:
                ckCouponsPay.setChecked(true);
                ckOtherPay.setChecked(false);
                if (mIsHasCoupons) {
                    lvCoupons.setVisibility(View.VISIBLE);
                    txtTip.setVisibility(View.GONE);
                } else {
                    lvCoupons.setVisibility(View.GONE);
                    txtTip.setVisibility(View.VISIBLE);
                }

                layOther.setVisibility(View.GONE);
                viewHolder.setVisibility(R.id.layRedPacket, View.GONE);
                btnPay.setText("立即使用");
                break;

            // Other mode shows the channel choice and the red-packet row; submitOrder then reads
            // the points and red-packet fields.
            case R.id.layOtherPay:
            case R.id.ckOtherPay:
                ckCouponsPay.setChecked(false);
                ckOtherPay.setChecked(true);
                lvCoupons.setVisibility(View.GONE);
                txtTip.setVisibility(View.GONE);
                layOther.setVisibility(View.VISIBLE);
                viewHolder.setVisibility(R.id.layRedPacket, View.VISIBLE);
                btnPay.setText("立即支付");
                break;

            case R.id.layWeiXinPay:
            case R.id.ckWeiXinPay:
                payment = AppConstant.PAY_TYPE_WEIXIN;
                ckWeiXinPay.setChecked(true);
                ckZhiFuBaoPay.setChecked(false);
                break;

            case R.id.layZhiFuBaoPay:
            case R.id.ckZhiFuBaoPay:
                payment = AppConstant.PAY_TYPE_ZHIFUBAO;
                ckWeiXinPay.setChecked(false);
                ckZhiFuBaoPay.setChecked(true);
                break;

            case R.id.txtInstructions:

                Intent intent = new Intent(getApplicationContext(), WebActivity.class);
                intent.putExtra("arg1", "http://www.app.example/api/public/redrules.html");
                intent.putExtra("arg2", "红包规则说明");
                startActivity(intent);
                break;

            // The button is greyed and disabled before the request so a second tap cannot send the
            // order twice; failure callbacks and the checks in submitOrder restore it.
            case R.id.btnPay:
                viewHolder.setEnabled(R.id.btnPay, false);
                viewHolder.setBackground(R.id.btnPay, R.drawable.btn_gray_bg);
                submitOrder();
                break;

            default:
                break;
        }
    }

    @Override
    public void reqeustSuccess(int taskId, int operType, ResultInfo result,
                               int viewId) {
        switch (taskId) {
            case ActionConstant.TASK_LOAD:
                showCoupons(result);
                break;

            // 109 is the task id that submitOrder passes to createOrder.
            case 109:
                ToastUtil.showToast("订单提交成功");
                // The activity is added to the ActivityManager list before payment starts.
                ActivityManager.addActivityToList(CreateOrderActivity.this);

                Order order = (result == null ? null : (Order) result.getResultObj());
                if (order != null && mOrder != null) {
                    mOrder.setOrderNo(order.getOrderNo());
                    mOrder.setId(order.getOrderId());
                    // payMoney is written only on the non-coupon path of submitOrder; in coupon
                    // mode this test uses whatever value the incoming order already held, and with
                    // no positive amount the screen simply closes.
                    if (!TextUtils.isEmpty(mOrder.getPayMoney())
                            && Double.valueOf(mOrder.getPayMoney()) > 0) {
                        // 调起支付
                        PayUtil.pay(CreateOrderActivity.this, mOrder, false);
                    } else {
                        finish();
                    }
                } else {
                    viewHolder.setEnabled(R.id.btnPay, true);
                    viewHolder.setBackground(R.id.btnPay, R.drawable.btn_green_corner_bg);
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void reqeustFailure(int taskId, int operType, int viewId) {
        viewHolder.setEnabled(R.id.btnPay, true);
        viewHolder.setBackground(R.id.btnPay, R.drawable.btn_green_corner_bg);
    }

    @Override
    public void reqeustNotNet(int taskId, int operType) {
        viewHolder.setEnabled(R.id.btnPay, true);
        viewHolder.setBackground(R.id.btnPay, R.drawable.btn_green_corner_bg);
    }

    private void showCoupons(ResultInfo result) {
        if (result == null || result.getResultObj() == null) {
            return;
        }
        UserPreferential userPreferential = (UserPreferential) result.getResultObj();

        if (userPreferential == null)
            return;

        //积分
        if (!TextUtils.isEmpty(userPreferential.getIntegral())) {
            mIntegralscale = Double.valueOf(userPreferential.getIntegralscale());
            double tempIntegral = Double.valueOf(userPreferential.getIntegral());
            // The cast drops any fraction, so a balance of 120.8 allows at most 120 points.
            mMaxIntegral = (int) (tempIntegral);

            edtIntegral.setHint("可使用积分：" + userPreferential.getIntegral());
        }

        //红包
        if (!TextUtils.isEmpty(userPreferential.getMoney())
                && !TextUtils.isEmpty(userPreferential.getMoneyscale())) {
            // The share is a percentage of the price, e.g. price 100 with scale 20 gives 100 * 20
            // * 0.01 = 20, and an account balance of 15 caps it to 15.
            mMaxRedPacket = mServicePrice * Double.valueOf(userPreferential.getMoneyscale()) * 0.01;
            if (mMaxRedPacket > Double.valueOf(userPreferential.getMoney())) {
                mMaxRedPacket = Double.valueOf(userPreferential.getMoney());
            }

            txtTotalRedPacket.setText("账户红包：" + Tools.formatNumberSplit(userPreferential.getMoney()) + "￥");
            // Setting this text fires the red-packet watcher, which fills mRedPacketMoney and
            // refreshes the amount owed without user input.
            edtRedPacket.setText(Tools.formatNumberSplit(mMaxRedPacket));
        }

        mListCoupons = userPreferential.getServicecoupon();

        if (mListCoupons != null && mListCoupons.size() > 0) {
            mIsHasCoupons = true;
            // The first coupon is pre-selected, so coupon mode always has something to submit once
            // coupons exist.
            mListCoupons.get(0).setCheck(true);
            lvCoupons
                    .setAdapter(new MyBaseAdapter<Coupons>(
                            getApplicationContext(), mListCoupons,
                            R.layout.activity_create_order_coupon_item) {
                        @Override
                        protected void convert(ViewHolder holder, Coupons item) {
                            if (item != null) {
                                CheckBox ckBox = (CheckBox) holder
                                        .getView(R.id.ckBox);
                                // The checkbox and the whole row get the same listener, so tapping
                                // either selects that coupon.
                                ckBox.setOnClickListener(new ItemClick(item));
                                if (item.isCheck()) {
                                    ckBox.setChecked(true);
                                } else {
                                    ckBox.setChecked(false);
                                }
                                holder.setText(R.id.txtTitle,
                                        item.getDiscountName());
                                RelativeLayout layCouponsItem = (RelativeLayout) holder
                                        .getView(R.id.layCouponsItem);
                                layCouponsItem
                                        .setOnClickListener(new ItemClick(item));
                            }
                        }

                        @Override
                        public void clickViewItem(ViewHolder holder,
                                                  Coupons item, int viewId) {
                        }

                        // Keeps a single selection by matching on coupon id: the matching entry is
                        // checked and all others are cleared, then the list redraws; two coupons
                        // sharing an id would both end up checked.
                        private void checkCoupon(String couponId) {
                            if (mListCoupons != null && mListCoupons.size() > 0) {
                                for (int i = 0; i < mListCoupons.size(); i++) {
                                    if (mListCoupons.get(i).getCouponId()
                                            .equals(couponId)) {
                                        mListCoupons.get(i).setCheck(true);
                                    } else {
                                        mListCoupons.get(i).setCheck(false);
                                    }
                                }
                            }
                            notifyDataSetChanged();
                        }

                        class ItemClick implements View.OnClickListener {
                            private Coupons mCoupons;

                            public ItemClick(Coupons item) {
                                this.mCoupons = item;
                            }

                            @Override
                            public void onClick(View v) {
                                if (mCoupons != null) {
                                    switch (v.getId()) {
                                        case R.id.ckBox:
                                        case R.id.layCouponsItem:
                                            String couponId = mCoupons
                                                    .getCouponId();
                                            checkCoupon(couponId);
                                            break;

                                        default:
                                            break;
                                    }
                                }

                            }

                        }
                    });
        } else {
            // With no coupons, the tip is shown only if coupon mode is already active; otherwise
            // the coupon click handler will show it later.
            if (ckCouponsPay.isChecked()) {
                txtTip.setVisibility(View.VISIBLE);
                lvCoupons.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position,
                            long id) {
        switch (parent.getId()) {

            default:
                break;
        }
    }

    private void submitOrder() {
        // redPacketPay is reused below to hold the final amount owed, not only the red-packet
        // part.
        double redPacketPay = 0, integralPay = 0;
        if (mOrder != null) {
            if (ckCouponsPay.isChecked()) {// 优惠券
                String couponId = getCouponId();
                // No checked coupon means getCouponId returned an empty string, so the button is
                // re-enabled here because no request will be sent.
                if (TextUtils.isEmpty(couponId)) {
                    ToastUtil.showToast("请选择优惠券");
                    viewHolder.setEnabled(R.id.btnPay, true);
                    viewHolder.setBackground(R.id.btnPay, R.drawable.btn_green_corner_bg);
                    return;
                }

                mOrder.setCouponId(couponId);
            } else {
                // 积分
                String strIntegral = edtIntegral.getText().toString().trim();
                // Points count only after a scale has loaded; e.g. 160 points at 0.5 each give
                // integralPay 80.
                if (!TextUtils.isEmpty(strIntegral) && mIntegralscale > 0) {
                    mOrder.setIntegral(Integer.valueOf(strIntegral));
                    integralPay = Integer.valueOf(strIntegral) * mIntegralscale;
                    mOrder.setIntegralMoney(String.valueOf(integralPay));
                }

                // 红包
                String strRedPacket = edtRedPacket.getText().toString().trim();
                // A lone "." is skipped, in line with the watcher, which also counts it as 0.
                if (!TextUtils.isEmpty(strRedPacket) && !".".equals(strRedPacket)) {
                    mOrder.setMoney(strRedPacket);
                    redPacketPay = Double.valueOf(strRedPacket);
                }

                //支付金额
                redPacketPay = mServicePrice - (redPacketPay + integralPay);
                mOrder.setPayMoney(String.valueOf(redPacketPay));
                mOrder.setPayName(payment);
            }

            // Only the VIP car-wash purpose passes the app's VIP flag; every other purpose passes
            // 0.
            if (AppConstant.PAY_FOR_VIP_CAR_WASH.equals(payFor)) {
                mUserBusiness.createOrder(109,
                        getString(R.string.tips_action), mOrder,
                        MyApplication.getIsVip());
            } else {
                mUserBusiness.createOrder(109,
                        getString(R.string.tips_action), mOrder, 0);
            }
        }
    }

    /**
     * Returns the id of the first checked coupon, or an empty string when the list is absent,
     * empty or has nothing checked.
     */
    private String getCouponId() {
        if (mListCoupons != null && mListCoupons.size() > 0) {
            for (int i = 0; i < mListCoupons.size(); i++) {
                if (mListCoupons.get(i).isCheck()) {
                    return mListCoupons.get(i).getCouponId();
                }
            }
        }
        return "";
    }

    /**
     * Hides the keyboard attached to the given field's window, but only while the input method
     * reports itself active; the watchers call it when a field is cleared.
     */
    protected void hideSoftInput(View view) {
        InputMethodManager imm =
                (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(view.getWindowToken(),
                    0);
        }
    }


    /**
     * All work happens in onTextChanged, which rereads the EditText instead of using s; calls to
     * setText here make the watcher fire again with the corrected text before the outer call
     * continues.
     */
    private class MyTextWatcher implements TextWatcher {

        private int mType;

        public MyTextWatcher(int type) {
            mType = type;
        }

        @Override
        public void afterTextChanged(Editable s) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            if (mType == 1) {

                String strIntegral = edtIntegral.getText().toString().trim();
                if (TextUtils.isEmpty(strIntegral)) {// 为空
                    // A cleared points field removes the points discount completely before the
                    // amount is refreshed.
                    mIntegralMoney = 0;
                    txtIntegralMoney.setText("- 0￥");
                    hideSoftInput(edtIntegral);
                } else { //积分不为空
                    try {
                        mIntegral = Integer.valueOf(strIntegral);
                    } catch (NumberFormatException e) {// 超出int范围，按最大值处理，下面会改为可用积分
                        // Input too large for an int is treated as the maximum value, which the
                        // checks below reduce to an allowed amount.
                        mIntegral = Integer.MAX_VALUE;
                    }
                    mIntegralMoney = mIntegral * mIntegralscale;

                    //输入积分抵值金额 大于服务价格
                    if (mIntegralMoney > mServicePrice - mRedPacketMoney) {
                        int eIntegral = (int) ((mServicePrice - mRedPacketMoney) / mIntegralscale);
                        edtIntegral.setText(String.valueOf(eIntegral));
                    }

                    //输入积分大于可用积分
                    if (mIntegral >= mMaxIntegral && mIntegral != mMaxIntegral) {
                        mIntegral = mMaxIntegral;
                        edtIntegral.setText(String.valueOf(mIntegral));
                        mIntegralMoney = mIntegral * mIntegralscale;

                        txtIntegralMoney.setText("- " +
                                Tools.formatNumberSplit(mIntegralMoney)
                                + "￥");
                    } else {
                        txtIntegralMoney.setText("- "
                                + Tools.formatNumberSplit(mIntegralMoney)
                                + "￥");
                    }
                }
            } else {
                String strRedPacket = edtRedPacket.getText().toString().trim();
                if (TextUtils.isEmpty(strRedPacket)) {
                    mRedPacketMoney = 0;
                    edtRedPacket.setHint("可使用红包：" + Tools.formatNumberSplit(mMaxRedPacket));
                    hideSoftInput(edtRedPacket);
                } else {
                    // The red-packet field may hold a fraction; a lone "." counts as 0 so parsing
                    // does not fail while the user types.
                    mRedPacketMoney = ".".equals(strRedPacket) ? 0 : Double.valueOf(strRedPacket);// 只输入了小数点时按0计
                    // First cap: the red packet may not exceed what points leave unpaid, e.g.
                    // price 100 with points worth 80 allows at most 20.
                    if (mRedPacketMoney > (mServicePrice - mIntegralMoney)) {
                        mRedPacketMoney = mServicePrice - mIntegralMoney;
                        edtRedPacket.setText(Tools.formatNumberSplit(mRedPacketMoney));
                    }

                    // Second cap: the per-order limit from showCoupons, applied after the price
                    // cap so the smaller of the two limits wins.
                    if (mRedPacketMoney > mMaxRedPacket) {
                        mRedPacketMoney = mMaxRedPacket;
                        edtRedPacket.setText(Tools.formatNumberSplit(mRedPacketMoney));
                    }
                }
            }
            // Runs on every edit of either field, so the shown amount always follows the latest
            // discount values.
            setPayMenoy();
        }
    }
}
