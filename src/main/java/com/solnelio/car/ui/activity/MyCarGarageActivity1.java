/*
 * Shows a variant of the car list whose rows carry the car brand and a delete button that a
 * sideways swipe reveals or hides. The list loads in onCreate, and createListItem binds each row,
 * hides its delete button and attaches the shared mTouchListener to the parent of the row's edit
 * view. A swipe of more than 15 px between finger down and up toggles that row's delete button.
 * Tapping delete sends a CarBusiness delete under TASK_ACTION, whose success reloads the list and
 * shows a toast, and tapping a row only shows a toast.
 */
package com.solnelio.car.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;

import com.solnelio.car.R;
import com.solnelio.car.base.BaseActivity;
import com.solnelio.car.bean.Car;
import com.solnelio.car.bean.ResultInfo;
import com.solnelio.car.business.CarBusiness;
import com.solnelio.car.constant.ActionConstant;
import com.solnelio.car.ui.ViewHolder;
import com.solnelio.car.util.ToastUtil;
import com.solnelio.car.view.MyPullToRefreshListView;
import com.solnelio.car.view.OnPullListActionListener;

/**
 * 我的车库
 */
public class MyCarGarageActivity1 extends BaseActivity implements OnClickListener
{

    private CarBusiness mCarBusiness;
    private MyPullToRefreshListView<Car> mPullRefreshListView;

    @Override protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_car_garage_list_layout1);
        setTitleBar(R.string.user_my_car_garage);
        mCarBusiness = new CarBusiness(getApplicationContext(), mHandler);
        initView();
        // Apart from the reload after a delete, this is the only call that loads data, so cars
        // added in AddCarActivity show up only after a pull-to-refresh.
        mPullRefreshListView.loadData();
    }

    private void initView()
    {
        ViewHolder mHolder = new ViewHolder(findViewById(R.id.layRMain), this);
        mPullRefreshListView = (MyPullToRefreshListView<Car>) mHolder.getView(R.id.prlvListView);
        mPullRefreshListView.setOnPullListActionListener(new PullListActionListener());
        mPullRefreshListView.setEmptyTips("您还没有添加车辆");
        // A colour of 0 is fully transparent as an ARGB int, so rows are parted by a dp_10 gap
        // with no visible line.
        mPullRefreshListView.setDivider((int) getResources().getDimension(R.dimen.dp_10), 0);
        mHolder.setOnClickListener(R.id.layAddCar);
    }

    @Override protected void clickBack()
    {
        finish();
    }

    @Override public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.layAddCar:
                Intent intent = new Intent(getApplicationContext(), AddCarActivity.class);
                startActivity(intent);
                break;
        }
    }

    private class PullListActionListener implements OnPullListActionListener<Car>, OnClickListener
    {

        @Override
        public void loadData(int viewId, int taskId, int pageIndex)
        {
            // The request carries only the task id, so pageIndex does not change what is fetched.
            mCarBusiness.getMyCarList(taskId, "", 2);
        }

        @Override
        public void clickItem(int viewId, Car item)
        {
            if (item != null)
            {
                ToastUtil.showToast("敬请期待！");
            }
        }

        @Override
        public void createListItem(int viewId, ViewHolder holder, Car item)
        {
            if (item != null)
            {
                mCar = item;
                holder.setText(R.id.txtTitle, item.getBrand());
                // The delete button is registered for clicks and set GONE on every bind, so each
                // bound row starts with its delete button hidden whatever was revealed before.
                holder.setOnClickListener(R.id.btnDelete).setVisibility(android.view.View.GONE);

                // The touch listener goes on the edit view's parent, and that parent must have the
                // row's ViewHolder as its tag because mTouchListener casts getTag() to ViewHolder.
                holder.setOnClickListener(R.id.txtEdit);
                ((View) holder.getView(R.id.txtEdit).getParent()).setOnTouchListener(mTouchListener);
            }
        }

        private Car mCar;

        @Override
        public void clickViewItem(int parentViewId, ViewHolder viewHolder, Car datas, int viewId)
        {
            if (datas != null && viewId == R.id.btnDelete)
            {
                // Only the row's delete button deletes its car, under task 110.
                mCarBusiness.deleteCar(ActionConstant.TASK_ACTION, getString(R.string.tips_action),
                        datas.getId());
            }
        }

        @Override
        public void onRefreshComplete()
        {
        }

        /**
         * DownX and UpX are shared by every row, since one mTouchListener instance is attached to
         * all of them; each ACTION_DOWN overwrites DownX before the matching ACTION_UP reads it.
         */
        private float DownX;
        private float UpX;

        View.OnTouchListener mTouchListener = new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                switch (event.getAction())
                {
                    case MotionEvent.ACTION_DOWN:
                        DownX = event.getX();
                        break;
                    case MotionEvent.ACTION_UP:
                        UpX = event.getX();
                        // The distance counts in either direction: a down at x=100 and an up at
                        // x=120 give 20 > 15 and toggle the button, while an up at x=110 gives 10
                        // and does nothing.
                        if (Math.abs(UpX - DownX) > 15)
                        {
                            // If the view's tag is not a ViewHolder, this cast throws, and a
                            // missing tag leaves holder null.
                            ViewHolder holder = (ViewHolder) v.getTag();
                            if (holder.getVisibility(R.id.btnDelete) == View.VISIBLE)
                            {
                                holder.setVisibility(R.id.btnDelete, View.GONE);
                            }
                            else
                            {
                                holder.setVisibility(R.id.btnDelete, View.VISIBLE);
                            }
                        }
                        break;
                }
                // Returning true consumes every event on this view, including plain taps, so the
                // view's own click handling never runs for them.
                return true;
            }
        };

        @Override
        public void onClick(View v)
        {

        }

    }

    @Override public void reqeustSuccess(int taskId, int operType, ResultInfo resultInfo, int viewId)
    {
        switch (taskId)
        {
            case ActionConstant.TASK_LOAD_REFRESH:
            case ActionConstant.TASK_LOAD_MORE:
                // Rows are inflated from activity_my_car_garage_list_item and filled through
                // createListItem.
                mPullRefreshListView.showData(operType, resultInfo, R.layout.activity_my_car_garage_list_item);
                break;
            case ActionConstant.TASK_ACTION:
                mPullRefreshListView.loadData();
                ToastUtil.showToast("删除成功！");
                break;

            default:
                break;
        }

    }

    @Override public void reqeustFailure(int taskId, int operType, int viewId)
    {
        // A failed load-more or delete gives no feedback; only a failed refresh switches the list
        // to its failure state.
        if (taskId == ActionConstant.TASK_LOAD_REFRESH)
        {
            mPullRefreshListView.showFailure();
        }
    }

    @Override public void reqeustNotNet(int taskId, int operType)
    {
    }
}
