/*
 * A form field that lets the user pick a certificate type from a Spinner and keeps the chosen type
 * code for validation. setCertTypes fills the spinner with the type descriptions after a blank
 * first entry, and preselects the requested type. On each selection it stores the type code,
 * clears the linked number input when the choice changes, retypes that input and shows the
 * keyboard for it. verify and isBlank look only at the stored code, which setCertTypeStr can also
 * set directly. The nested adapter draws the blank entry as a title row and marks the selected
 * entry in the drop-down.
 */
package com.selroza.cert.widget.input;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.jd.lib.jdpaycode.R;
import com.jd.pay.quanotor.util.ListUtil;
import com.jd.pay.quanotor.widget.CPSecurityKeyBoard;
import com.jd.pay.quanotor.widget.FormInput;
import com.jd.pay.quanotor.widget.input.JDPCertNumInput;
import com.selroza.cert.entity.CertTypeInfo;

import java.util.List;
import java.util.Observer;

public class JDPCertTypeInput extends LinearLayout implements FormInput {

    private String certType;
    private Spinner spinner;
    private Context context;
    /**
     * Holds a spinner position, not a list index. Position p maps to certTypes entry p - 1, and
     * position 0 is the blank header. The default of 1 means the first real type is selected when
     * no code matches.
     */
    private int selectedIndex = 1;
    private ImageView rightIcon;
    private Observer observer;

    public JDPCertTypeInput(Context context) {
        super(context);
        this.context = context;
        initView(context, null);
    }

    public JDPCertTypeInput(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {

        View inputContainer = LayoutInflater.from(context).inflate(R.layout.jdpay_cert_type_input, this, true);

        spinner = (Spinner) inputContainer.findViewById(R.id.cert_type_spinner);
        rightIcon = (ImageView) inputContainer.findViewById(R.id.cert_type_right_icon);

    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (spinner != null) {
            spinner.setEnabled(enabled);
        }
        // Disabling hides the arrow icon, but enabling again does not show it.
        if (rightIcon != null && !enabled) {
            rightIcon.setVisibility(GONE);
        }
    }

    @Override
    public void addObserver(Observer o) {
        // Only the last observer is kept; a second call replaces the first.
        observer = o;
    }

    @Override
    public boolean verify() {
        // The code is null until a selection is made or setCertTypeStr is called, so a new field
        // is blank and fails verification.
        return !TextUtils.isEmpty(getCertType());

    }

    @Override
    public boolean isBlank() {
        return TextUtils.isEmpty(getCertType());
    }

    public String getCertType() {
        return certType;
    }

    public void setCertTypes(final List<CertTypeInfo> certTypes, final String selectedCertType, final CPSecurityKeyBoard keyBoard, final JDPCertNumInput numInput) {
        // A null or empty list leaves the spinner without an adapter and leaves certType
        // unchanged.
        if (!ListUtil.isEmpty(certTypes)) {

            // Example: types ID then PA, with selectedCertType "PA", give ["", ID description, PA
            // description] and selectedIndex 2. If no code matches, selectedIndex keeps its
            // previous value, which starts at 1.
            String[] tempCertTypes = new String[certTypes.size() + 1];
            tempCertTypes[0] = "";

            for (int i = 0; i < certTypes.size(); i++) {
                tempCertTypes[i + 1] = certTypes.get(i).getCertTypeDesc();

                if (!TextUtils.isEmpty(selectedCertType) && selectedCertType.equals(certTypes.get(i).getCertType())) {
                    selectedIndex = i + 1;
                }
            }
            CertTypeAdapter adapter = new CertTypeAdapter(context, R.layout.jdpay_common_jdp_spinner_text, tempCertTypes, spinner);

            spinner.setAdapter(adapter);
            spinner.setSelection(selectedIndex);
            spinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // The old index is compared before it is overwritten. Reselecting the same
                    // entry keeps the typed number, while picking a different entry empties it.
                    if(position != selectedIndex && numInput != null){
                        numInput.setText("");
                    }
                    selectedIndex = position;
                    try {
                        // Position 0 asks for entry -1, which throws. The catch swallows the
                        // error, so certType keeps its previous value while selectedIndex becomes
                        // 0, and the number input is not retyped.
                        certType = certTypes.get(position - 1).getCertType();
                        // The number input is retyped for the new cert type, and the keyboard is
                        // shown for its edit field.
                        if (keyBoard != null && numInput != null) {
                            numInput.setCertType(certType, context, keyBoard);
                            keyBoard.show(numInput.getEdit());
                        }

                        handleCertType(certType);


                    } catch (Exception e) {

                    }
                }

                private void handleCertType(final String certType) {
                    switch (certType) {
                        case "ID":

                            break;

                        case "PA":

                            break;

                        case "HK":

                            break;
                        case "TW":

                            break;
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
        }
    }

    public void setCertTypeStr(String certType) {
        this.certType = certType;
    }

    class CertTypeAdapter extends ArrayAdapter<String> {

        String[] items = new String[]{};
        Context context;
        Spinner spinner;

        public CertTypeAdapter(Context context, int textViewResourceId, String[] objects, Spinner spinner) {
            super(context, textViewResourceId, objects);
            this.items = objects;
            this.context = context;
            this.spinner = spinner;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            View tempView = null;
            // A new row view is inflated on every call; convertView is not reused.
            if (position == 0) {
                tempView = LayoutInflater.from(context).inflate(R.layout.jdpay_common_jdp_cert_type_spinner_title, parent, false);
                // The header row handles its own clicks, so tapping it does not select the blank
                // entry from the list.
                tempView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
            } else {
                tempView = LayoutInflater.from(context).inflate(R.layout.jdpay_common_jdp_cert_type_spinner_item, parent, false);
                TextView tv_show = (TextView) tempView.findViewById(R.id.tv_show);
                ImageView img_show = (ImageView) tempView.findViewById(R.id.img_show);
                // The image's pressed state marks the selected row. selectedIndex is the outer
                // field, updated in onItemSelected.
                if (position == selectedIndex) {
                    img_show.setPressed(true);
                } else {
                    img_show.setPressed(false);
                }
                tv_show.setText(items[position]);
            }
            return tempView;
        }
    }

}
