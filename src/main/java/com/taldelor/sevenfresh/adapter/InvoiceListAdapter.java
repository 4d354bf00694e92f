/*
 * Lists the invoices of an order, showing each invoice number in an invoice_download_item row. The
 * count treats a null list as empty, getItem goes through the bounds-checked getInvoice, and
 * getView reuses rows through an InvoiceHolder kept as the view tag.
 */
package com.taldelor.sevenfresh.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taldelor.sevenfresh.R;
import com.taldelor.sevenfresh.bean.OrderDetailBean;

import java.util.List;

public class InvoiceListAdapter extends BaseAdapter {

    private Context context;
    private List<OrderDetailBean.OrderInfoBean.MyInvoiceBean.InvoiceListBean> invoices;
    private final LayoutInflater inflater;

    public InvoiceListAdapter(Context context, List<OrderDetailBean.OrderInfoBean.MyInvoiceBean.InvoiceListBean> invoices) {
        this.context = context;
        this.invoices = invoices;
        inflater  = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return invoices == null ? 0 : invoices.size();
    }

    public OrderDetailBean.OrderInfoBean.MyInvoiceBean.InvoiceListBean getInvoice(int position){
       // Returns null, not an exception, when the list is null or the position is outside
       // 0..size-1; for two invoices, positions 0 and 1 give entries and 2 gives null.
       return invoices!=null&&position>=0&&position<=invoices.size()-1?invoices.get(position):null;
    }

    @Override
    public Object getItem(int position) {
        return getInvoice(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        InvoiceHolder invoiceHolder = null;
        // Only a tagged convertView is reused, because its tag holds the TextView reference;
        // anything else is inflated again and tagged.
        if ( convertView!=null && convertView.getTag() != null ) {
            invoiceHolder = (InvoiceHolder) convertView.getTag();
        } else {
            // 缓存view
            convertView = inflater.inflate(R.layout.invoice_download_item, parent, false);
            invoiceHolder = new InvoiceHolder();
            invoiceHolder.invoiceNameView = (TextView)convertView.findViewById(R.id.tv_invoice_name);
            convertView.setTag(invoiceHolder);
        }
        // String.valueOf lets the invoice number be shown whatever its declared type.
        invoiceHolder.invoiceNameView.setText(String.valueOf(invoices.get(position).getInvoiceNo()));
        return convertView;
    }
    class InvoiceHolder {
        private TextView invoiceNameView;
    }
}
