/*
 * Hosts two tabs in this fragment's own child container: the shared-parking tab shows a
 * MyMapFragment and the rental tab a LongRentFragment. initTab adds the map fragment when the view
 * is built, and each tab click recolors the two labels and underlines, then swaps child fragments
 * through addOrShowFragment, which hides currentFragment and adds or shows the chosen one. The
 * title-bar button is visible only on the map tab and flips the map fragment between list and map
 * display by passing isShowList to its refrashPage.
 */
package com.evmetix.parking.zhangzhou.ui.sharecarplace;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evmetix.parking.zhangzhou.R;
import com.evmetix.parking.zhangzhou.ui.BaseFragment;

public class ShareFragment extends BaseFragment {
    private View shareCarPlaceview;
    private TextView shareCarPlace;
    private TextView shareRent;
    private View shareRentview;
    private TextView title;
    private ImageButton parkMap;
    private MyMapFragment myMapFragment;
    /**
     * Created on the first click of the rental tab and reused on later clicks.
     */
    private Fragment shareCarPlaceRentFragment;
    /**
     * The child now visible in fragment_share_content; addOrShowFragment hides it before switching
     * and then replaces it.
     */
    private Fragment currentFragment;
    /**
     * true means the list view is shown and the button shows the map icon. false means the map
     * view.
     */
    private boolean isShowList = true;
    private TextView nodatatv;
    private LinearLayout havedatall;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_share, container, false);
        // initView runs first because initTab and setListener use the views it looks up.
        initView(view);
        initTab();
        setListener();
        return view;
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * 初始化控件
     * @param view
     */
    private void initView(View view){
        title = (TextView)view.findViewById(R.id.view_common_bar_title);
        title.setText("车位分享");
        // The back button is hidden on this tab page.
        view.findViewById(R.id.view_common_bar_back).setVisibility(View.GONE);
        parkMap = (ImageButton)view.findViewById(R.id.collet_parking);
        parkMap.setVisibility(View.VISIBLE);
        parkMap.setBackgroundResource(R.drawable.icon_map_map_bt);//设置初始值为地图展示图标
        nodatatv = (TextView)view.findViewById(R.id.no_data_tv);
        havedatall = (LinearLayout)view.findViewById(R.id.have_data_ll);
        shareCarPlace = (TextView) view.findViewById(R.id.fragment_share_carplace);
        shareRent = (TextView) view.findViewById(R.id.fragment_share_rent);
        shareCarPlaceview = view.findViewById(R.id.fragment_share_carplace_view);
        shareRentview = view.findViewById(R.id.fragment_share_rent_view);
    }

    /**
     * 初始化tab
     */
    private void initTab(){
        if(myMapFragment==null){
            myMapFragment=new MyMapFragment();
        }
        // The isAdded guard keeps the same map fragment from being added to the container twice.
        if(!myMapFragment.isAdded()){
            getChildFragmentManager()
                    .beginTransaction()
                    .add(R.id.fragment_share_content, myMapFragment)
                    .commit();
            currentFragment=myMapFragment;
        }
    }

    /**
     * 共享车位
     */
    private void clickTab1Layout(){
        if(myMapFragment==null){
            myMapFragment=new MyMapFragment();
        }
        // The selected tab gets blue text and underline, the other gray.
        shareCarPlaceview.setBackgroundColor(getResources().getColor(R.color.parking_blue));
        shareCarPlace.setTextColor(getResources().getColor(R.color.parking_blue));
        shareRentview.setBackgroundColor(getResources().getColor(R.color.gray_bg_line));
        shareRent.setTextColor(getResources().getColor(R.color.gray_333));
        addOrShowFragment(getChildFragmentManager().beginTransaction(), myMapFragment);
    }

    /**
     * 分租车位
     */
    private void clickTab2Layout(){
        if(shareCarPlaceRentFragment==null){
            shareCarPlaceRentFragment=new LongRentFragment();
        }
        shareCarPlaceview.setBackgroundColor(getResources().getColor(R.color.gray_bg_line));
        shareCarPlace.setTextColor(getResources().getColor(R.color.gray_333));
        shareRentview.setBackgroundColor(getResources().getColor(R.color.parking_blue));
        shareRent.setTextColor(getResources().getColor(R.color.parking_blue));
        addOrShowFragment(getChildFragmentManager().beginTransaction(), shareCarPlaceRentFragment);
    }

    /**
     * Fragment切换
     * @param transaction
     * @param fragment
     */
    private void addOrShowFragment(FragmentTransaction transaction,Fragment fragment){
        // Clicking the tab already shown does nothing, so no empty transaction is committed.
        if (currentFragment == fragment)
            return;
        // A fragment is added on its first display and only shown afterwards; hiding instead of
        // replacing keeps the other tab's view and state.
        if (!fragment.isAdded()) {
            transaction.hide(currentFragment).add(R.id.fragment_share_content, fragment).commit();
        } else {
            transaction.hide(currentFragment).show(fragment).commit();
        }
        currentFragment = fragment;
    }


    private void setListener(){
        shareCarPlace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                parkMap.setVisibility(View.VISIBLE);
                clickTab1Layout();
            }
        });
        parkMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isShowList starts true, so the first click sets it to false, shows the list icon
                // and calls refrashPage(false).
                isShowList = !isShowList;
                if(isShowList){
                    parkMap.setBackgroundResource(R.drawable.icon_map_map_bt);
                }else{
                    parkMap.setBackgroundResource(R.drawable.icon_map_list_bt);
                }
                myMapFragment.refrashPage(isShowList);
            }
        });
        shareRent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list/map toggle only drives the map fragment, so it is hidden on the rental
                // tab.
                parkMap.setVisibility(View.GONE);
                clickTab2Layout();
            }
        });
    }

}
