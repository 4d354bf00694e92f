// Stand-in for the unserved arseeds scan SDK, written for this project.
package com.arseeds.ar.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in, written for this project, for the unserved arseeds scan SDK's overlay view. In scan
 * mode it draws a scan frame with a moving line (while scanning) over the camera picture and
 * offers a light switch and a pay-code entry; in input mode it shows a field to type the bar code
 * with a commit button.
 */
public class ScanView extends FrameLayout {

    public interface OnBarcodeCommitListener {
        void onCommit(String barcodeStr);
    }

    public interface OnLightClickListener {
        void onLightOn();

        void onLightOff();
    }

    public interface OnPayCodeCommitListener {
        void onPayCodeClick();
    }

    private final FrameView frameView;
    private final LinearLayout scanPanel;
    private final LinearLayout inputPanel;
    private final TextView lightButton;
    private final EditText barcodeEdit;
    private OnBarcodeCommitListener barcodeListener;
    private OnLightClickListener lightListener;
    private OnPayCodeCommitListener payCodeListener;
    private boolean scanMode = true;
    private boolean lightOn;

    public ScanView(Context context) {
        this(context, null);
    }

    public ScanView(Context context, AttributeSet attrs) {
        super(context, attrs);
        frameView = new FrameView(context);
        addView(frameView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        scanPanel = new LinearLayout(context);
        scanPanel.setOrientation(LinearLayout.VERTICAL);
        scanPanel.setGravity(Gravity.CENTER_HORIZONTAL);
        lightButton = whiteText(context, "Light on");
        lightButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                lightOn = !lightOn;
                lightButton.setText(lightOn ? "Light off" : "Light on");
                if (lightListener != null) {
                    if (lightOn) {
                        lightListener.onLightOn();
                    } else {
                        lightListener.onLightOff();
                    }
                }
            }
        });
        scanPanel.addView(lightButton);
        TextView payCode = whiteText(context, "Show pay code");
        payCode.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (payCodeListener != null) {
                    payCodeListener.onPayCodeClick();
                }
            }
        });
        scanPanel.addView(payCode);
        addView(scanPanel, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM));

        inputPanel = new LinearLayout(context);
        inputPanel.setOrientation(LinearLayout.VERTICAL);
        inputPanel.setBackgroundColor(Color.WHITE);
        int pad = dp(16);
        inputPanel.setPadding(pad, pad, pad, pad);
        barcodeEdit = new EditText(context);
        barcodeEdit.setHint("Bar code number");
        barcodeEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        inputPanel.addView(barcodeEdit);
        Button commit = new Button(context);
        commit.setText("OK");
        commit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (barcodeListener != null) {
                    barcodeListener.onCommit(barcodeEdit.getText().toString().trim());
                }
            }
        });
        inputPanel.addView(commit);
        addView(inputPanel, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER));
        setScanMode(true);
    }

    private TextView whiteText(Context context, String text) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(Color.WHITE);
        view.setGravity(Gravity.CENTER);
        view.setPadding(0, dp(12), 0, dp(12));
        return view;
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public void setBarcodeCommit(OnBarcodeCommitListener listener) {
        barcodeListener = listener;
    }

    public void setLightOnClickListener(OnLightClickListener listener) {
        lightListener = listener;
    }

    public void setPayCodeCommit(OnPayCodeCommitListener listener) {
        payCodeListener = listener;
    }

    public boolean isScanMode() {
        return scanMode;
    }

    /** Scan mode shows the frame and the scan buttons; input mode the bar code field. */
    public void setScanMode(boolean scan) {
        scanMode = scan;
        frameView.setVisibility(scan ? VISIBLE : GONE);
        scanPanel.setVisibility(scan ? VISIBLE : GONE);
        inputPanel.setVisibility(scan ? GONE : VISIBLE);
        if (!scan) {
            lightOn = false;
            lightButton.setText("Light on");
        }
    }

    public void startScan() {
        frameView.setScanning(true);
    }

    public void stopScan() {
        frameView.setScanning(false);
    }

    /** A picture is being picked instead of scanned: the scan line stops. */
    public void onPickPicture() {
        stopScan();
    }

    /** Dims everything outside a centred square and moves a line down it while scanning. */
    private static class FrameView extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private boolean scanning;
        private int lineOffset;

        FrameView(Context context) {
            super(context);
        }

        void setScanning(boolean scanning) {
            this.scanning = scanning;
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            int w = getWidth();
            int h = getHeight();
            int side = Math.min(w, h) * 2 / 3;
            int left = (w - side) / 2;
            int top = (h - side) / 3;
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(0x88000000);
            canvas.drawRect(0, 0, w, top, paint);
            canvas.drawRect(0, top + side, w, h, paint);
            canvas.drawRect(0, top, left, top + side, paint);
            canvas.drawRect(left + side, top, w, top + side, paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(3);
            paint.setColor(Color.WHITE);
            canvas.drawRect(left, top, left + side, top + side, paint);
            if (scanning && side > 0) {
                paint.setColor(Color.GREEN);
                lineOffset = (lineOffset + 6) % side;
                canvas.drawLine(left, top + lineOffset, left + side, top + lineOffset, paint);
                postInvalidateDelayed(16);
            }
        }
    }
}
