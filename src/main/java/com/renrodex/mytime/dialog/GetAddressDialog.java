/*
 * Edits a shipping address with three linked spinners built from LocationActivity.readCities: each
 * province holds a city array, and each city holds an area array of names. Picking a province
 * refills cities and districts, and picking a city refills districts. setData fills the text
 * fields and, by matching the joined place name, selects the stored province, city and district
 * through pendingCity and pendingDistrict. Saving validates the fields, sends the selected names
 * with the id, then asks a GoodsPayActivity or PayVipActivity host to reload.
 */
package com.renrodex.mytime.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.renrodex.mytime.R;
import com.renrodex.mytime.activity.GoodsPayActivity;
import com.renrodex.mytime.activity.LocationActivity;
import com.renrodex.mytime.activity.PayVipActivity;
import com.renrodex.mytime.http.MTApi;
import com.renrodex.mytime.http.RenroDexResult;
import com.renrodex.mytime.ui.widgets.Customdialog;
import com.renrodex.mytime.utils.StringUtils;
import com.renrodex.mytime.utils.ToastUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Adds or changes the user's shipping address. Province, city and district are picked from the
 * shipped city list; saving goes through shippingAddressSaveApi (an empty id adds a new address)
 * and then the host page reloads its address.
 */
public class GetAddressDialog extends Customdialog {

    private EditText etName;
    private EditText etPhone;
    private EditText etDetail;
    private Spinner spProvince;
    private Spinner spCity;
    private Spinner spDistrict;
    private JSONArray provinces;
    /**
     * Stays empty unless setData supplies an id, and is sent as it stands when saving.
     */
    private String id = "";
    // Positions to restore in the city and district lists once they are refilled.
    private int pendingCity = -1;
    /**
     * -1 means nothing pending. Each value is used up by the next fill, whether or not it fits, so
     * a stale position can't carry over into a later pick by the user.
     */
    private int pendingDistrict = -1;
    // What the city and district lists are filled for. The spinners report their selection later,
    // on layout; a report of what is already shown must not refill the lists.
    private int shownProvince = -1;
    private int shownCity = -1;

    public GetAddressDialog(Activity activity, String from_gravity, String slide_anim, String layout_type) {
        super(activity, from_gravity, slide_anim, layout_type);
    }

    @Override
    protected int getDialoglayout() {
        return R.layout.dialog_get_address;
    }

    @Override
    protected void initDialog() {
        etName = (EditText) findViewById(R.id.et_addr_name);
        etPhone = (EditText) findViewById(R.id.et_addr_phone);
        etDetail = (EditText) findViewById(R.id.et_addr_detail);
        spProvince = (Spinner) findViewById(R.id.sp_addr_province);
        spCity = (Spinner) findViewById(R.id.sp_addr_city);
        spDistrict = (Spinner) findViewById(R.id.sp_addr_district);
        findViewById(R.id.tv_addr_cancel).setOnClickListener(this);
        findViewById(R.id.tv_addr_save).setOnClickListener(this);

        // With an empty province list, the province spinner is empty, and fillCities(0) below
        // finds no province, leaving city and district empty as well.
        provinces = LocationActivity.readCities(activity);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < provinces.length(); i++) {
            names.add(provinces.optJSONObject(i).optString("name"));
        }
        spProvince.setAdapter(arrayAdapter(names));
        spProvince.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long l) {
                // Skips the report the spinner makes on layout for the province already filled.
                // Without this check, that report would refill cities at position 0 and undo a
                // city chosen by setData.
                if (position != shownProvince) {
                    fillCities(position);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        spCity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long l) {
                if (position != shownCity) {
                    // Takes the province from shownProvince, the one the city list was filled for,
                    // so cities and districts always come from the same province.
                    fillDistricts(shownProvince, position);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // Fills the first province's cities and districts now so the lists are not blank. The
        // spinner's later report of position 0 then matches shownProvince and refills nothing.
        fillCities(0);
    }

    /**
     * Called after show(). place is province + city + district joined without separators, so it
     * is matched against the joined names of the list.
     */
    public void setData(String name, String phone, String address, String place, String id) {
        // etName and the spinners are set by initDialog, so calling this before the dialog is
        // built would reach null fields.
        this.id = id;
        etName.setText(name);
        etPhone.setText(phone);
        etDetail.setText(address);
        // Walks every province, city and area until the joined names equal place, for example 广东省
        // + 广州市 + 天河区 against 广东省广州市天河区. With no match, including a null place, only the text
        // fields change and the spinners keep their current choice.
        for (int p = 0; p < provinces.length(); p++) {
            JSONObject province = provinces.optJSONObject(p);
            JSONArray cities = province.optJSONArray("city");
            for (int c = 0; cities != null && c < cities.length(); c++) {
                JSONObject city = cities.optJSONObject(c);
                JSONArray areas = city.optJSONArray("area");
                for (int a = 0; areas != null && a < areas.length(); a++) {
                    String joined = province.optString("name") + city.optString("name") + areas.optString(a);
                    if (joined.equals(place)) {
                        // These are stored rather than applied, because fillCities and
                        // fillDistricts read and clear them while rebuilding the adapters.
                        pendingCity = c;
                        pendingDistrict = a;
                        // Filled first, so the province spinner's report of p refills nothing.
                        fillCities(p);
                        spProvince.setSelection(p);
                        return;
                    }
                }
            }
        }
    }

    private void fillCities(int provincePos) {
        // Recorded before the spinner can report anything, so its report of this same position is
        // ignored.
        shownProvince = provincePos;
        JSONObject province = provinces.optJSONObject(provincePos);
        List<String> names = new ArrayList<>();
        JSONArray cities = province != null ? province.optJSONArray("city") : null;
        for (int i = 0; cities != null && i < cities.length(); i++) {
            names.add(cities.optJSONObject(i).optString("name"));
        }
        // A pending city is used only if it fits the new list; otherwise the first city is chosen.
        // For example, pendingCity 3 with two cities selects 0.
        int select = pendingCity >= 0 && pendingCity < names.size() ? pendingCity : 0;
        pendingCity = -1;
        spCity.setAdapter(arrayAdapter(names));
        // Set before setSelection so the city spinner's later report of select is ignored. Without
        // it, that report would refill districts at position 0.
        shownCity = select;
        spCity.setSelection(select);
        // Districts are filled at once for the chosen city, rather than waiting for the spinner's
        // callback, so pendingDistrict is applied in the same pass.
        fillDistricts(provincePos, select);
    }

    private void fillDistricts(int provincePos, int cityPos) {
        // Recorded here too, because the city listener calls this method directly.
        shownCity = cityPos;
        JSONObject province = provinces.optJSONObject(provincePos);
        JSONArray cities = province != null ? province.optJSONArray("city") : null;
        JSONObject city = cities != null ? cities.optJSONObject(cityPos) : null;
        // A missing level or an out-of-range position gives null at some step and so an empty
        // district list, which save rejects.
        JSONArray areas = city != null ? city.optJSONArray("area") : null;
        List<String> names = new ArrayList<>();
        for (int i = 0; areas != null && i < areas.length(); i++) {
            names.add(areas.optString(i));
        }
        int select = pendingDistrict >= 0 && pendingDistrict < names.size() ? pendingDistrict : 0;
        pendingDistrict = -1;
        spDistrict.setAdapter(arrayAdapter(names));
        spDistrict.setSelection(select);
    }

    private ArrayAdapter<String> arrayAdapter(List<String> names) {
        ArrayAdapter<String> adapter = new ArrayAdapter<>(activity, android.R.layout.simple_spinner_item, names);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        return adapter;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_addr_save:
                save();
                break;
            case R.id.tv_addr_cancel:
                dismiss();
                break;
        }
    }

    private void save() {
        String name = etName.getText().toString().trim();
        String phone = etPhone.getText().toString().trim();
        String detail = etDetail.getText().toString().trim();
        if (StringUtils.isEmpty(name)) {
            ToastUtils.toast("请填写收货人姓名");
            return;
        }
        if (!StringUtils.isMobile(phone)) {
            ToastUtils.toast("请填写正确的手机号");
            return;
        }
        // A null district item means the district list is empty, so a province and city alone are
        // not accepted.
        if (StringUtils.isEmpty(detail) || spDistrict.getSelectedItem() == null) {
            ToastUtils.toast("请填写完整的收货地址");
            return;
        }
        // Sends the selected names as text, not list positions, so a saved address can later be
        // matched by the joined names in setData.
        MTApi.shippingAddressSaveApi(id, (String) spProvince.getSelectedItem(), (String) spCity.getSelectedItem(),
                (String) spDistrict.getSelectedItem(), detail, name, phone, new RenroDexResult<String>(activity) {
                    @Override
                    public void onResponse(String response, String stateMessage) {
                        ToastUtils.toast("保存成功");
                        dismiss();
                        // Both hosts reload the saved address into their labels.
                        if (activity instanceof GoodsPayActivity) {
                            ((GoodsPayActivity) activity).setAddress();
                        } else if (activity instanceof PayVipActivity) {
                            ((PayVipActivity) activity).setAddress();
                        }
                    }
                });
    }
}
