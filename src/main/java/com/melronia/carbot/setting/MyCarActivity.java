/*
 * Shows the first Car row stored through LitePal, or an add button when there is none, and lets
 * the user delete that car or open AddCarActivity to add or edit one. onStart reloads from the
 * database each time the screen becomes visible, so changes made in AddCarActivity appear on
 * return. The car field links what onStart loaded to the click handlers.
 */
package com.melronia.carbot.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.melronia.carbot.dao.Car;
import com.melronia.carbot.databinding.ActivitySettingMyCarBinding;

import java.util.List;

import org.litepal.LitePal;

public class MyCarActivity extends SettingAct {

    private ActivitySettingMyCarBinding binding;
    /**
     * Car loaded by the last onStart; null until one has been found.
     */
    private Car car;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = ActivitySettingMyCarBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        binding.imgBack.setOnClickListener(v -> finish());

        // The row is deleted only when one was loaded, but the screen switches to its empty state
        // in either case.
        binding.deleteCar.setOnClickListener(v -> {
            if (car != null) {
                car.delete();
            }
            binding.carImage.setVisibility(View.GONE);
            binding.carNumber.setVisibility(View.GONE);
            binding.carEnergy.setVisibility(View.GONE);
            binding.carType.setVisibility(View.GONE);
            binding.deleteCar.setVisibility(View.GONE);
            binding.addCar.setVisibility(View.VISIBLE);
        });

        // Tapping the car shown opens it for editing; AddCarActivity finds it by its plate.
        binding.carNumber.setOnClickListener(v -> startActivity(new Intent(this, AddCarActivity.class)
                .putExtra("number", car.getProvince() + car.getNumber())));

        binding.addCar.setOnClickListener(v -> {
            Intent intent = new Intent(MyCarActivity.this, AddCarActivity.class);
            startActivity(intent);
        });

    }

    @Override
    protected void onStart() {
        super.onStart();

        // Only the first row is shown; any further stored cars do not appear here.
        List<Car> cars = LitePal.findAll(Car.class);
        if (cars != null && !cars.isEmpty()) {
            car = cars.get(0);
            // The plate shown is province and number joined, so "A" and "12345" display as
            // "A12345"; AddCarActivity receives the same joined string.
            binding.carNumber.setText(car.getProvince() + car.getNumber());
            binding.carType.setText(car.getType());
            binding.carEnergy.setText(car.getPower());

            binding.addCar.setVisibility(View.GONE);
            binding.carImage.setVisibility(View.VISIBLE);
            binding.carNumber.setVisibility(View.VISIBLE);
            binding.carEnergy.setVisibility(View.VISIBLE);
            binding.carType.setVisibility(View.VISIBLE);
            binding.deleteCar.setVisibility(View.VISIBLE);
        } else {
            binding.carImage.setVisibility(View.GONE);
            binding.carNumber.setVisibility(View.GONE);
            binding.carEnergy.setVisibility(View.GONE);
            binding.carType.setVisibility(View.GONE);
            binding.deleteCar.setVisibility(View.GONE);
            binding.addCar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Passing 0 for both animations turns off the closing transition.
        overridePendingTransition(0, 0);
    }
}
