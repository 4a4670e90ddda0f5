/*
 * Lets the user pick a city from an alphabetical list with a letter index bar, a substring search
 * and a row for the located city, then returns the chosen City to the caller. Each onStart calls
 * loadData, which shows the cached "city.ser" list or asks OtherBusiness to fetch it; the fetched
 * list reaches showData through reqeustSuccess, which sorts and caches it. showData rebuilds mList
 * and starts MyLocationClient, whose callback pushes the located city name into CityAdapter.
 * search filters mList into mListSearch for the second ListView. A tap in either list, or a pick
 * through CityAdapter's listener, ends in returnPreviousPage, which stores the name and sets
 * RESULT_OK.
 */
package com.solnelio.car.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.solnelio.car.R;
import com.solnelio.car.base.BaseActivity;
import com.solnelio.car.base.MyApplication;
import com.solnelio.car.bean.City;
import com.solnelio.car.bean.ResultInfo;
import com.solnelio.car.business.OtherBusiness;
import com.solnelio.car.constant.ActionConstant;
import com.solnelio.car.db.CityDao;
import com.solnelio.car.ui.ViewHolder;
import com.solnelio.car.ui.adapter.CityAdapter;
import com.solnelio.car.ui.adapter.MyBaseAdapter;
import com.solnelio.car.util.FileUtil;
import com.solnelio.car.util.MyLocationClient;
import com.solnelio.car.util.SharedPreference;
import com.solnelio.car.util.ToastUtil;
import com.solnelio.car.util.Tools;
import com.solnelio.car.view.LetterScrollBar;
import com.solnelio.car.view.ProgressHUD;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * [城市选择页面 ]
 */
public class CitySelectAcitity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
        LetterScrollBar.SelectionIndexer {
    private Button mBtnCancel;
    private ImageView mImgSearch;
    private ImageView mImgClear;
    private EditText mEdtSearch;
    protected ListView mLvCity;
    protected ListView mLvSearchCity;
    protected LetterScrollBar mViewLetter;
    private TextView mTxtLetter;
    private TextView mTxtNoResult;

    /**
     * Backing list of mLvCity: index 0 is the empty placeholder row for the located city,
     * optionally followed by the recent-visit and hot-city rows, then the cities.
     */
    private List<City> mList;
    /**
     * Search results. The list is cleared and refilled rather than replaced, so the search adapter
     * keeps pointing at the same list object.
     */
    private List<City> mListSearch;
    private MyBaseAdapter<City> mSearchAdapter;
    private MyLocationClient mMyLocationClient;
    private CityAdapter mAdapter;
    /**
     * Shortened name of the located city, kept so locationComplete can apply it to the adapter
     * again.
     */
    private String mCurCity;
    private CitySelectAcitity mInstance;
    /**
     * Becomes false once the user asks to relocate, which lets the location callback dismiss the
     * "定位中..." progress HUD.
     */
    private boolean mIsFirst = true;
    private OtherBusiness mOtherBusiness;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置布局
        setContentView(R.layout.activity_city_select_layout);
        goneTitle();

        // 初始化界面组件
        initView();
        // 获取当前城市
        mMyLocationClient = new MyLocationClient(myLocationCallback);

        // 初始化商务层
        mOtherBusiness = new OtherBusiness(getApplicationContext(), mHandler);

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so the list is rebuilt each time the page becomes visible again.
        loadData();
    }

    /**
     * 方法功能: [加载城市列表]
     */

    private void loadData() {
        // Cached list written by showData after a network fetch; a missing file falls through to
        // the fetch below.
        List<City> listCity = (List<City>) FileUtil.loadSerializeFile("city.ser");

        if (listCity != null && listCity.size() > 0) {
            // 显示缓存的城市列表
            showData(listCity, false);
        } else {
            // The response arrives in reqeustSuccess, which calls showData with sorting enabled.
            mOtherBusiness.getCity(ActionConstant.TASK_LOAD, getString(R.string.tips_load_data));
        }
    }

    /**
     * [初始化界面组件] <功能详细描述>
     */
    private void initView() {
        mBtnCancel = (Button) findViewById(R.id.btnCancel);
        mBtnCancel.setOnClickListener(this);

        mImgClear = (ImageView) findViewById(R.id.imgClear);
        mImgSearch = (ImageView) findViewById(R.id.imgSearch);
        mImgSearch.setOnClickListener(this);
        mImgClear.setOnClickListener(this);
        mEdtSearch = (EditText) findViewById(R.id.edtSearch);
        // 搜索按钮
        mEdtSearch.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        // 设置正常文本输入（非密码）
        mEdtSearch.setInputType(InputType.TYPE_CLASS_TEXT);
        // 单行输入
        mEdtSearch.setSingleLine(true);
        mEdtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean flag = false;
                // IME_NULL covers Enter from a hardware keyboard. Returning true consumes the
                // event, and other actions are left to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_NULL) {
                    // 隐藏键盘
                    Tools.hideSoftInput(mEdtSearch);
                    // 搜索城市
                    search();
                    flag = true;
                }

                return flag;
            }

        });

        mEdtSearch.addTextChangedListener(new TextWatcher() {

            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Typing only toggles the clear icon and does not search. Emptying the field
                // restores the full list and the index bar.
                if (!TextUtils.isEmpty(mEdtSearch.getText())) {
                    mImgClear.setVisibility(View.VISIBLE);
                } else {
                    mImgClear.setVisibility(View.GONE);
                    // 默认显示城市列表
                    mTxtNoResult.setVisibility(View.GONE);
                    mLvSearchCity.setVisibility(View.GONE);
                    mLvCity.setVisibility(View.VISIBLE);
                    mViewLetter.setVisibility(View.VISIBLE);
                    // 隐藏软键盘
                    Tools.hideSoftInput(mEdtSearch);

                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
            }
        });

        mLvCity = (ListView) findViewById(R.id.lvCity);
        mLvSearchCity = (ListView) findViewById(R.id.lvSearchCity);
        mLvCity.setOnItemClickListener(this);
        mLvSearchCity.setOnItemClickListener(this);
        mViewLetter = (LetterScrollBar) findViewById(R.id.viewLetter);
        mTxtLetter = (TextView) findViewById(R.id.txtLetter);
        mViewLetter.setTextView(mTxtLetter);
        mViewLetter.setSelectionIndexer(this);

        mTxtNoResult = (TextView) findViewById(R.id.txtNoResult);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnCancel:
                finish();
                break;

            case R.id.imgSearch: // 搜索
                search();
                break;

            case R.id.imgClear:
                // Setting empty text also fires the TextWatcher above, which hides the no-result
                // text and shows the index bar again.
                mEdtSearch.setText("");
                mLvCity.setVisibility(View.VISIBLE);
                mLvSearchCity.setVisibility(View.GONE);
                mImgClear.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    private void search() {
        try {
            String searchText = mEdtSearch.getText().toString();
            // 输入为空，给出提示
            if (TextUtils.isEmpty(searchText)) {
                ToastUtil.showToast(R.string.index_search_input_tips);
            }
            // 未获取到待搜索的数据
            else if (this.mList == null || this.mList.size() <= 0) {
                ToastUtil.showToast(R.string.index_search_failure_tips);
            } else {
                mProgressHUD = ProgressHUD.show(this, "搜索中...");
                if (mListSearch != null) {
                    mListSearch.clear();
                } else {
                    mListSearch = new ArrayList<City>();
                }
                // 第一项为定位城市占位，跳过
                for (int i = 1; i < mList.size(); i++) {
                    City city = mList.get(i);
                    if (city != null && !TextUtils.isEmpty(city.getName())) {
                        // 模糊查询
                        if (city.getName().contains(searchText)) {
                            this.mListSearch.add(city);
                        }
                    }
                }

                // 已搜索到结果
                if (mListSearch != null && mListSearch.size() > 0) {
                    this.mTxtNoResult.setVisibility(View.GONE);
                    this.mLvSearchCity.setVisibility(View.VISIBLE);
                    this.mLvCity.setVisibility(View.GONE);
                    this.mViewLetter.setVisibility(View.GONE);
                    // The adapter is created on the first search that has results; later searches
                    // only notify it, because it still holds mListSearch.
                    if (this.mSearchAdapter == null) {
                        showSearchCity();
                    } else {
                        this.mSearchAdapter.notifyDataSetChanged();
                    }
                } else {

                    // No match: both lists and the index bar are hidden and only the no-result
                    // text is shown.
                    this.mTxtNoResult.setVisibility(View.VISIBLE);
                    this.mLvSearchCity.setVisibility(View.GONE);
                    this.mLvCity.setVisibility(View.GONE);
                    this.mViewLetter.setVisibility(View.GONE);
                }
                mProgressHUD.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void showSearchCity() {
        if (this.mSearchAdapter == null) {
            // The adapter is bound to the mListSearch reference, which search refills in place.
            mLvSearchCity.setAdapter(mSearchAdapter = new MyBaseAdapter<City>(MyApplication.getContext(),
                    mListSearch, R.layout.activity_city_select_search_item) {

                @Override
                public void clickViewItem(ViewHolder holder, City item, int viewId) {

                }

                public void convert(ViewHolder holder, City item) {
                    if (item != null) {
                        String name = item.getName();
                        // A missing name is shown as an empty string, and other names are trimmed.
                        if (TextUtils.isEmpty(name)) {
                            name = "";
                        } else {
                            name = name.trim();
                        }

                        holder.setText(R.id.txtName, name);
                    }
                };
            });
        } else {
            this.mSearchAdapter.notifyDataSetChanged();
        }
    }

    private void showData(List<City> list, boolean isSort) {
        try {
            // Location is restarted every time the data is shown, and onStop stops it again.
            mMyLocationClient.start();
            if (mList == null) {
                mList = new ArrayList<City>();
            }
            // Clearing first keeps repeated onStart calls from duplicating rows.
            mList.clear();
            // 加个默认的数据，界面渲染需要定位实时城市
            mList.add(new City("", "", ""));
            if (list != null && list.size() > 0) {
                // Only a freshly fetched list is sorted and then saved to the file and the
                // database, so the next loadData can show the cache as it is.
                if (isSort) {
                    // 获取拼音首字母
                    for (City city : list) {
                        city.setFirstLetter();
                    }
                    // 按首字母排序
                    Collections.sort(list);
                    // 加入缓存
                    FileUtil.serializeFile(list, "city.ser");
                    new CityDao().batchSave(list);
                }
                mList.addAll(list);
            }
            // 最近访问和热门城市（本地库），排在定位城市之后；首字母 # 与索引条顶部对应
            CityDao cityDao = new CityDao();
            City hotRow = new City();
            hotRow.setFirstLetter("#");
            hotRow.setListHot(cityDao.findHotCity());
            if (hotRow.getListHot().size() > 0) mList.add(1, hotRow);
            City accessRow = new City();
            accessRow.setFirstLetter("#");
            accessRow.setListAccess(cityDao.findAccessCity(MyApplication.getCurrentUserId()));
            if (accessRow.getListAccess().size() > 0) mList.add(1, accessRow);
            // A new adapter is built on every call, and it receives mCitySelListener for location
            // and selection callbacks.
            mAdapter = new CityAdapter(getApplication(), mList, mCitySelListener);
            mLvCity.setAdapter(mAdapter);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            City city = null;
            // The tapped list decides which adapter supplies the City.
            if (parent.getId() == R.id.lvCity) {
                city = mAdapter.getItem(position);
            } else if (parent.getId() == R.id.lvSearchCity) {
                city = mSearchAdapter.getItem(position);
            }
            // A null City is ignored by returnPreviousPage, so the page stays open.
            returnPreviousPage(city);

        } catch (Exception e) {
            e.printStackTrace();

        }

    }

    /**
     * 方法功能: [返回上一页面]
     */

    private void returnPreviousPage(City city) {
        if (city != null) {
            // The shortened name is stored under "choiceCityName", and saveAccessCity records the
            // visit for the recent-visit row.
            SharedPreference.getInstance().putValue("choiceCityName", Tools.getShorCityName(city.getName()));
            mOtherBusiness.saveAccessCity(city);
            Intent intent = getIntent();
            // The City goes back on the original intent under the extra "cityName".
            intent.putExtra("cityName", city); // 将选中的城市存入意图
            setResult(RESULT_OK, intent);
            finish();
        }

    }

    @Override
    public void selection(char section) {
        try {

            // '#' jumps to row 0, where the placeholder and the recent and hot rows sit.
            if (section == '#') {
                mLvCity.setSelectionFromTop(0, 0);
            } else {
                if (mList != null && mList.size() > 0) {
                    // Scrolls to the row of the first entry with the letter. For [placeholder,
                    // A-city, B-city], picking 'B' scrolls to 2. A letter with no match does not
                    // scroll.
                    int num = 0;
                    for (int i = 0; i < mList.size(); i++) {
                        City city = mList.get(i);
                        // Rows without a first letter, such as the placeholder, are skipped.
                        if (TextUtils.isEmpty(city.getFirstLetter())) {
                            continue;
                        }
                        if (city.getFirstLetter().equalsIgnoreCase(String.valueOf(section))) {
                            mLvCity.setSelectionFromTop(i, 0);
                            break;
                        } else {
                            // 过滤了空数据项
                            num++;
                        }

                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    MyLocationClient.MyLocationCallback myLocationCallback = new MyLocationClient.MyLocationCallback() {

        public void setCurrLocationInfo(String city, double x, double y) {
            // An empty result is ignored and the client keeps running. The first non-empty result
            // stops it.
            if (!TextUtils.isEmpty(city)) {
                mCurCity = Tools.getShorCityName(city);
                if (mAdapter != null) {
                    // If the adapter does not exist yet, the name waits in mCurCity until
                    // locationComplete applies it.
                    mAdapter.setLocationCity(mCurCity);
                }

                mMyLocationClient.stop();
                // The HUD is dismissed only after a relocation the user asked for, because only
                // locationCity clears mIsFirst.
                if (!mIsFirst && mProgressHUD != null) {
                    mProgressHUD.dismiss();
                }

            }

        }
    };

    CityAdapter.CitySelectListener mCitySelListener = new CityAdapter.CitySelectListener() {

        @Override
        public void locationCity() {
            // From here on, the callback dismisses the HUD shown on the next line.
            mIsFirst = false;
            mProgressHUD = ProgressHUD.show(CitySelectAcitity.this, "定位中...");
            // The running client is stopped and a new one replaces the field, so the callback's
            // stop() always targets the latest client.
            mMyLocationClient.stop();
            mMyLocationClient = new MyLocationClient(myLocationCallback);
            mMyLocationClient.start();

        }

        @Override
        public void selectCity(City city) {
            // A pick made through the adapter takes the same return path as a tap on a list row.
            returnPreviousPage(city);

        }

        @Override
        public void locationComplete() {
            // 定位完成
            if (!TextUtils.isEmpty(mCurCity) && mAdapter != null) {
                mAdapter.setLocationCity(mCurCity);
            }
        }
    };

    @Override
    protected void clickBack() {

    }

    @Override
    protected void reqeustSuccess(int taskId, int operType, ResultInfo result, int viewId) {
        // The result object is taken as the city list and shown with sorting and caching enabled.
        List<City> listCity = (List<City>) result.getResultObj();
        showData(listCity, true);

    }

    @Override
    protected void reqeustFailure(int taskId, int operType, int viewId) {

    }

    @Override
    protected void reqeustNotNet(int taskId, int operType) {

    }

    @Override
    protected void onStop() {
        super.onStop();
        // onStart starts location again (loadData, then showData).
        mMyLocationClient.stop();
    }

    @Override
    protected void onDestroy() {
        mInstance = null;
        super.onDestroy();
    };

}
