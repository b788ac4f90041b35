/*
 * ListView adapter that shows one row per calculator bean with its name, reusing recycled row
 * views.
 */
package br.com.obnelia.cotacoes.controller.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import br.com.obnelia.cotacoes.R;
import br.com.obnelia.cotacoes.model.bean.CalculatorBean;
import br.com.obnelia.tools.base.controller.AbstractListAdapter;
import br.com.obnelia.tools.views.customtextview.view.CustomTextView;

import java.util.List;

/**
 * Adapter of the calculator list: one row with the name of each calculator.
 */
public class CalculatorAdapter extends AbstractListAdapter<CalculatorBean> {

    /**
     * Sets the calculators and redraws the list.
     */
    @Override
    public void setItems(List<CalculatorBean> items) {
        super.setItems(items);
        // The list is notified here so that a new list shows at once.
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // attachToRoot is false because the list attaches the row itself.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.calculator_list_item, parent, false);
        }

        CustomTextView name = (CustomTextView) convertView.findViewById(R.id.calculator_list_item_name);
        CalculatorBean item = get(position);

        // A null item leaves a recycled row still showing the previous name.
        if (item != null) {
            name.setText(item.getName());
        }

        return convertView;
    }
}
