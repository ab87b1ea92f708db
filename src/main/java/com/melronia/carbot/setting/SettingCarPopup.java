/*
 * Full-screen bottom popup for picking one vehicle attribute: the province from a grid, or the car
 * type or energy type from a wheel. show(Type) makes one picker visible, seeds the current choice
 * from the Car given to setCar, and scrolls the picker to it. Wheel scrolls write the shared
 * selectedIndex and selectedItem fields, which the confirm button reports to the listener
 * according to type. A grid tap reports the province at once and dismisses without confirm. setCar
 * and setOnItemSelectedListener should be called before show, and the context must be a
 * BaseActivity.
 */
package com.melronia.carbot.setting;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melronia.carbot.R;
import com.melronia.carbot.base.BaseActivity;
import com.melronia.carbot.dao.Car;
import com.melronia.carbot.databinding.PopupSettingCarBinding;
import com.melronia.carbot.view.WheelView;

import java.util.Arrays;
import java.util.List;

import skin.support.content.res.SkinCompatResources;

public class SettingCarPopup extends PopupWindow {
    private final Context mContext;
    private PopupSettingCarBinding binding;
    /**
     * These lists come from string-array resources and do not change after construction; indexes
     * passed to the listener refer to them.
     */
    private List<String> carTypes;
    private List<String> provinces;
    private List<String> carEnergyTypes;

    private MyGridAdapter myGridAdapter;
    private Car car;
    private Type type;
    /**
     * Both wheels write this pair, and only the visible wheel can scroll. show seeds it, so
     * confirming without scrolling returns the car's existing value.
     */
    private String selectedItem;
    private int selectedIndex;

    private OnItemSelectedListener onItemSelectedListener;

    public void setCar(Car car) {
        this.car = car;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener onItemSelectedListener) {
        this.onItemSelectedListener = onItemSelectedListener;
    }

    public SettingCarPopup(Context context) {
        super(context);
        mContext = context;
        // initParams must run before initView, because the adapter and the wheels are filled from
        // the lists it loads.
        initParams();
        initView();
    }

    private void initParams() {
        carTypes = Arrays.asList(mContext.getResources().getStringArray(R.array.car_type));
        provinces = Arrays.asList(mContext.getResources().getStringArray(R.array.provinces));
        carEnergyTypes = Arrays.asList(mContext.getResources().getStringArray(R.array.car_energy_type));
    }

    private void initView() {
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

        View rootView = LayoutInflater.from(mContext).inflate(R.layout.popup_setting_car, null);
        binding = PopupSettingCarBinding.bind(rootView);

        myGridAdapter = new MyGridAdapter();
        // The first province is highlighted until show replaces it with the car's province.
        myGridAdapter.setSelectedIndex(0);
        myGridAdapter.setItems(provinces);
        binding.gridPre.setAdapter(myGridAdapter);
        binding.gridPre.setSelector(android.R.color.transparent);
        // A province choice needs no confirm: the tapped position is highlighted and reported with
        // its name, then the popup closes.
        binding.gridPre.setOnItemClickListener((parent, view, position, id) -> {
            myGridAdapter.setSelectedIndex(position);
            myGridAdapter.notifyDataSetChanged();
            if (onItemSelectedListener != null) {
                onItemSelectedListener.onProvinceSelected(position, myGridAdapter.getItem(position));
            }
            dismiss();
        });

        // Only the two wheel types call the listener here; with type province no callback fires
        // and the popup just closes.
        binding.sure.setOnClickListener(view -> {
            if (onItemSelectedListener != null) {
                if (type == Type.carType) {
                    onItemSelectedListener.onCarTypeSelected(selectedIndex, selectedItem);
                } else if (type == Type.carEnergyType) {
                    onItemSelectedListener.onEnergyTypeSelected(selectedIndex, selectedItem);
                }
            }
            dismiss();
        });

        binding.wheelView.setItems(carTypes);
        binding.wheelView.setOffset(1);
        binding.wheelView.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                SettingCarPopup.this.selectedIndex = selectedIndex;
                SettingCarPopup.this.selectedItem = item;
            }
        });

        binding.wheelView1.setItems(carEnergyTypes);
        binding.wheelView1.setOffset(1);
        binding.wheelView1.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                SettingCarPopup.this.selectedIndex = selectedIndex;
                SettingCarPopup.this.selectedItem = item;
            }
        });

        setContentView(rootView);
        setOutsideTouchable(false);
        setFocusable(true);
        setBackgroundDrawable(null);
    }

    public void show(Type type) {
        // This overrides any type set through setType; the lines below show exactly one picker,
        // and they show the title bar only for the wheels.
        this.type = type;

        binding.gridPre.setVisibility(type == Type.province ? View.VISIBLE : View.GONE);
        binding.wheelView.setVisibility(type == Type.carType ? View.VISIBLE : View.GONE);
        binding.wheelView1.setVisibility(type == Type.carEnergyType ? View.VISIBLE : View.GONE);
        binding.relTitle.setVisibility(type != Type.province ? View.VISIBLE : View.GONE);

        switch (type) {
            case carType:
                binding.title.setText("车辆类型");
                // Example: if car.getType() is not in carTypes, indexOf gives -1, getCarTypeIndex
                // returns 0, and the first type is preselected and is what confirm sends.
                selectedIndex = getCarTypeIndex();
                selectedItem = carTypes.get(selectedIndex);
                binding.wheelView.setSeletion(selectedIndex);
                binding.wheelView.requestLayout();
                break;
            case carEnergyType:
                binding.title.setText("动力类型");
                selectedIndex = getCarEnergyTypeIndex();
                selectedItem = carEnergyTypes.get(selectedIndex);
                binding.wheelView1.setSeletion(selectedIndex);
                binding.wheelView1.requestLayout();
                break;
            default:
                // Province needs no stored selection, because the grid click handler reads the
                // name from the adapter itself.
                myGridAdapter.setSelectedIndex(getProvinceIndex());
                myGridAdapter.notifyDataSetChanged();
                break;
        }

        // The cast requires the popup to have been built with a BaseActivity context; its decor
        // view anchors the popup at the bottom of the screen.
        showAtLocation(((BaseActivity) mContext).getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    /**
     * Returns 0 both when there is no car and when its type is missing from the list, so the
     * result is never -1.
     */
    private int getCarTypeIndex() {
        int index = 0;
        if (car != null) {
            String selectCarTypeName = car.getType();
            index = carTypes.indexOf(selectCarTypeName);
            index = index != -1 ? index : 0;
        }
        return index;
    }

    private int getCarEnergyTypeIndex() {
        int index = 0;
        if (car != null) {
            String selectCarEnergyTypeName = car.getPower();
            index = carEnergyTypes.indexOf(selectCarEnergyTypeName);
            index = index != -1 ? index : 0;
        }
        return index;
    }

    private int getProvinceIndex() {
        int index = 0;
        if (car != null) {
            String selectedProvinceName = car.getProvince();
            index = provinces.indexOf(selectedProvinceName);
            index = index != -1 ? index : 0;
        }
        return index;
    }


    /**
     * Highlights one grid cell by position; this selectedIndex belongs to the adapter and is
     * separate from the popup's wheel selection.
     */
    private class MyGridAdapter extends BaseAdapter {
        private int selectedIndex;
        private List<String> mList;

        public void setSelectedIndex(int index) {
            selectedIndex = index;
        }

        public void setItems(List<String> list) {
            mList = list;
        }

        @Override
        public int getCount() {
            return mList != null ? mList.size() : 0;
        }

        @Override
        public String getItem(int position) {
            // A position out of range returns null instead of throwing.
            if (position < 0 || position >= getCount()) {
                return null;
            }
            return mList.get(position);
        }

        @Override
        public long getItemId(int id) {
            return id;
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            // Views are recycled, so the text, the selected state and the colour are all set again
            // each time to stop a reused cell from keeping an old highlight.
            if (view == null) {
                view = LayoutInflater.from(mContext).inflate(R.layout.layout_province_item, parent, false);
            }
            String name = getItem(position);
            TextView tv = view.findViewById(R.id.text1);
            tv.setText(name);
            tv.setSelected(selectedIndex == position);
            if (selectedIndex == position) {
                // Colours are resolved through the skin library, so the highlight follows the
                // active skin.
                tv.setTextColor(SkinCompatResources.getColor(mContext, R.color.brandColor));
            } else {
                tv.setTextColor(SkinCompatResources.getColor(mContext, R.color.textColorPrimary));
            }
            return view;
        }
    }

    public enum Type {
        carType,
        carEnergyType,
        province
    }

    public interface OnItemSelectedListener {
        void onCarTypeSelected(int index, String carTypeName);
        void onEnergyTypeSelected(int index, String carEnergyTypeName);
        void onProvinceSelected(int index, String provinceName);
    }
}
