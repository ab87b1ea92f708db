/*
 * Lets the user create or edit one vehicle record and then pushes every stored vehicle to a cloud
 * service. onCreate loads the car named by the "number" intent extra, or starts a new one. It
 * fills the form through initView, then attaches listeners that write each edit straight into the
 * shared car field. Province, vehicle type and energy type are picked in a SettingCarPopup that is
 * built on first use, and its callbacks update both the car and the matching view. The completed
 * button checks the plate, saves with LitePal, sends the full car list as JSON and closes the
 * screen. MainApp.inSetting is true from onCreate until onDestroy.
 */
package com.melronia.carbot.setting;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.melronia.carbot.base.MainApp;
import com.melronia.carbot.dao.Car;
import com.melronia.carbot.databinding.ActivityAddCarBinding;
import com.melronia.carbot.util.Log;
import com.melronia.carbot.util.ToastUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.LitePal;

public class AddCarActivity extends SettingAct {

    private ActivityAddCarBinding binding;
    /**
     * The single record that every listener and popup callback writes into. onCreate assigns it
     * before any listener is attached, so the callbacks always find it set.
     */
    private Car car;
    /**
     * Plate string taken from the intent; null means the screen was opened to add a new car.
     */
    private String number;
    /**
     * Created on the first showSettingSelector call and reused after that, so its listener is
     * registered only once.
     */
    private SettingCarPopup settingCarPopup;

    /**
     * Opens the popup on the page for the given type, building it and its selection callbacks on
     * first use.
     */
    private void showSettingSelector(SettingCarPopup.Type type) {
        if (settingCarPopup == null) {
            settingCarPopup = new SettingCarPopup(this);
            settingCarPopup.setOnItemSelectedListener(new SettingCarPopup.OnItemSelectedListener() {
                @Override
                public void onEnergyTypeSelected(int position, String item) {
                    car.setPower(item);
                    binding.power.setText(item);
                }

                @Override
                public void onCarTypeSelected(int position, String item) {
                    // Any vehicle type containing 货车 reveals the truck dimension fields. Choosing
                    // another type hides them but leaves the values already stored on car
                    // unchanged.
                    if (item.contains("货车")) {
                        binding.truckLayout.setVisibility(View.VISIBLE);
                    } else {
                        binding.truckLayout.setVisibility(View.GONE);
                    }
                    car.setType(item);
                    binding.carType.setText(item);
                }

                @Override
                public void onProvinceSelected(int position, String item) {
                    Log.d(TAG, "onItemSelected: " + item);
                    car.setProvince(item);
                    binding.province.setText(item);
                }
            });
        }
        // Passed on every call so the popup always works with the current car.
        settingCarPopup.setCar(car);
        settingCarPopup.show(type);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityAddCarBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        MainApp.inSetting = true;
        setTitle("车辆设置");

        number = getIntent().getStringExtra("number");
        if (number != null) {
            // The first character is matched as the province and the rest as the plate, e.g.
            // "京A12345" looks up province "京" with number "A12345".
            car = LitePal.where("province = ? and number = ?", number.substring(0, 1), number.substring(1)).findFirst(Car.class);
            if (car == null) {
                // No stored match gives an empty Car, so the form starts blank.
                car = new Car();
            }
        } else {
            car = new Car();
            // A new car defaults its province to 京, which initView then shows in the province
            // view.
            car.setProvince("京");
        }
        // Hidden by default; initView reveals it only for truck types.
        binding.truckLayout.setVisibility(View.GONE);
        // The form is filled before the text watchers are attached, so setting the initial values
        // does not run the validation or its toasts.
        initView();
        binding.province.setOnClickListener(view -> {
            showSettingSelector(SettingCarPopup.Type.province);
        });
        binding.carType.setOnClickListener(view -> {
            showSettingSelector(SettingCarPopup.Type.carType);
        });
        binding.power.setOnClickListener(view -> {
            showSettingSelector(SettingCarPopup.Type.carEnergyType);
        });

        binding.carNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Stored as typed; the plate format is checked only when completed is pressed.
                car.setNumber(s.toString());
            }
        });

        binding.carWeight.addTextChangedListener(new TextWatcher() {


            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the field shows a toast and keeps the weight already on car.
                if (TextUtils.isEmpty(s.toString())) {
                    ToastUtils.showLong("数据不合法");
                    return;
                }
                int weight = parseOrInvalid(s.toString());
                // Accepts 0 to 100 inclusive; text that is not a number becomes -1 and is
                // rejected. E.g. "150" shows a toast and car keeps its old weight.
                if (weight < 0 || weight > 100) {
                    ToastUtils.showLong("数据不合法");
                } else {
                    car.setWeight(weight);
                }
            }
        });

        binding.carHeight.addTextChangedListener(new TextWatcher() {


            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s.toString())) {
                    ToastUtils.showLong("数据不合法");
                    return;
                }
                int height = parseOrInvalid(s.toString());
                // Height must be 0 to 10; values outside that range leave the stored height as it
                // was.
                if (height < 0 || height > 10) {
                    ToastUtils.showLong("数据不合法");
                } else {
                    car.setHeight(height);
                }
            }
        });

        binding.carLength.addTextChangedListener(new TextWatcher() {


            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s.toString())) {
                    ToastUtils.showLong("数据不合法");
                    return;
                }
                int length = parseOrInvalid(s.toString());
                // Length must be 0 to 25.
                if (length < 0 || length > 25) {
                    ToastUtils.showLong("数据不合法");
                } else {
                    car.setLength(length);
                }
            }
        });

        binding.carWidth.addTextChangedListener(new TextWatcher() {


            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s.toString())) {
                    ToastUtils.showLong("数据不合法");
                    return;
                }
                int width = parseOrInvalid(s.toString());
                // Width must be 0 to 5.
                if (width < 0 || width > 5) {
                    ToastUtils.showLong("数据不合法");
                } else {
                    car.setWidth(width);
                }
            }
        });

        binding.carLoad.addTextChangedListener(new TextWatcher() {


            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s.toString())) {
                    ToastUtils.showLong("数据不合法");
                    return;
                }
                int load = parseOrInvalid(s.toString());
                // Load uses the same 0 to 100 range as weight.
                if (load < 0 || load > 100) {
                    ToastUtils.showLong("数据不合法");
                } else {
                    car.setLoad(load);
                }
            }
        });

        binding.axle.addTextChangedListener(new TextWatcher() {


            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s.toString())) {
                    ToastUtils.showLong("数据不合法");
                    return;
                }
                int axle = parseOrInvalid(s.toString());
                // Axle count must be 0 to 5.
                if (axle < 0 || axle > 5) {
                    ToastUtils.showLong("数据不合法");
                } else {
                    car.setAxle(axle);
                }
            }
        });

        binding.completed.setOnClickListener(view -> {
            // The plate must be 6 or 7 characters and begin with an uppercase A–Z letter, e.g.
            // "A12345" passes while "a12345" or "A1234" fail.
            if (!TextUtils.isEmpty(car.getNumber()) &&
                    (car.getNumber().length() == 6 || car.getNumber().length() == 7) &&
                    car.getNumber().matches("^[A-Z].*")) {
                // Both province and type are required before saving.
                if (TextUtils.isEmpty(car.getProvince()) ||
                        TextUtils.isEmpty(car.getType())
                ) {
                    ToastUtils.showLong("请输入车牌号或车辆类型");
                } else {
                    // LitePal inserts a new car; a car loaded in onCreate is already stored, so
                    // this updates it.
                    car.save();
                    // Re-reads every stored car so the payload carries the full list, not only the
                    // one just edited.
                    List<Car> carList = LitePal.findAll(Car.class);
                    try {
                        JSONArray carInfoArray = new JSONArray();
                        for (int i = 0; i < carList.size(); i++) {
                            Car currentCar = carList.get(i);
                            JSONObject carInfo = new JSONObject();
                            carInfo.put("province", currentCar.getProvince());
                            carInfo.put("number", currentCar.getNumber());
                            carInfo.put("type", currentCar.getType());
                            carInfo.put("power", currentCar.getPower());
                            carInfo.put("weight", currentCar.getWeight());
                            carInfo.put("load", currentCar.getLoad());
                            carInfo.put("length", currentCar.getLength());
                            carInfo.put("width", currentCar.getWidth());
                            carInfo.put("height", currentCar.getHeight());
                            carInfo.put("axle", currentCar.getAxle());
                            carInfoArray.put(carInfo);
                        }
                        // 通知服务，更新车辆信息
                        if (cloudService != null) {
                            JSONObject data = new JSONObject();
                            JSONObject updateInfo = new JSONObject();
                            data.put("car_info", carInfoArray);
                            // Payload shape is {"type":1,"update":{"car_info":[...]}}, sent with
                            // code 13.
                            updateInfo.put("type", 1).put("update", data);
                            cloudService.swapData(13, updateInfo.toString());
                        }
                    } catch (JSONException e) {
                        // A JSON error is only printed; the success toast and closing still
                        // follow.
                        e.printStackTrace();
                    }
                    ToastUtils.showLong("保存成功");
                    // Closes the screen 1000 ms later through baseHandler rather than at once.
                    baseHandler.postDelayed(this::finish, 1000);
                }
            } else {
                ToastUtils.showLong("车牌号格式错误");
            }
        });
    }

    // Returns -1 for text that is not a valid int, so the range checks reject it.
    private static int parseOrInvalid(String text) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private void initView() {
        // Returns early when there is no car, leaving every view at its layout default.
        if (car == null) {
            return;
        }
        if (!TextUtils.isEmpty(car.getProvince())) {
            binding.province.setText(car.getProvince());
        }
        if (!TextUtils.isEmpty(car.getPower())) {
            binding.power.setText(car.getPower());
        }
        if (!TextUtils.isEmpty(car.getType())) {
            binding.carType.setText(car.getType());
        }
        if (!TextUtils.isEmpty(car.getNumber())) {
            binding.carNumber.setText(car.getNumber());
        }
        // Truck fields are filled only for truck types. Each stored int is shown as its text, e.g.
        // a load of 0 appears as "0".
        if (car != null &&
                car.getType() != null &&
                car.getType().contains("货车")) {
            binding.truckLayout.setVisibility(View.VISIBLE);
            binding.carLoad.setText(String.valueOf(car.getLoad()));
            binding.carLength.setText(String.valueOf(car.getLength()));
            binding.carWidth.setText(String.valueOf(car.getWidth()));
            binding.carWeight.setText(String.valueOf(car.getWeight()));
            binding.carHeight.setText(String.valueOf(car.getHeight()));
            binding.axle.setText(String.valueOf(car.getAxle()));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Resets the flag that onCreate set, marking the end of setting mode.
        MainApp.inSetting = false;
    }
}
