/*
 * ArrayAdapter for spinners that draws the drop-down entry at selectedPostion in fake bold and
 * every other entry in regular weight. createFromResource builds one from a text array resource
 * and a layout resource.
 */
package com.melronia.carbot.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.ArrayRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class SpinnerAdapter<T> extends ArrayAdapter<T> {

    /**
     * Defaults to 0, so the first entry is bold until the setter is called.
     */
    private int selectedPostion;

    /**
     * Nothing is notified here, so the change shows the next time the drop-down rows are drawn.
     */
    public void setSelectedPostion(int selectedPostion) {
        this.selectedPostion = selectedPostion;
    }

    public SpinnerAdapter(@NonNull Context context, int resource, @NonNull T[] objects) {
        super(context, resource, objects);
    }

    @Override
    public View getDropDownView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        View dropDownView = super.getDropDownView(position, convertView, parent);
        // The cast requires the row layout's root view to be a TextView.
        TextView tv = (TextView) dropDownView;
        if (selectedPostion == position) {
            // Weight is set in both branches because recycled rows may still carry the bold flag
            // from an earlier position.
            tv.getPaint().setFakeBoldText(true);
        } else {
            tv.getPaint().setFakeBoldText(false);
        }
        return dropDownView;
    }

    public static SpinnerAdapter<CharSequence> createFromResource(@NonNull Context context, @ArrayRes int textArrayResId,
                                                                  @LayoutRes int textViewResId) {
        // The text array is read as CharSequence so that styled text in the resource is kept.
        CharSequence[] strings = context.getResources().getTextArray(textArrayResId);
        return new SpinnerAdapter<>(context, textViewResId, strings);
    }
}
