/*
 * Holds the shared state of the certification flow. The activity creates one instance in
 * initUIData, keeps it as uiData, and its request handlers write the start parameter, query and
 * bind-card results and the real-name result into these public fields.
 */
package com.selroza.cert.ui;

import com.selroza.cert.JDPCertParam;
import com.selroza.cert.entity.AuthBindCardResultData;
import com.selroza.cert.entity.AuthVerifyResultData;
import com.selroza.cert.entity.BankCardReqVo;
import com.selroza.cert.entity.CertInfo;
import com.selroza.cert.entity.PayResultData;
import com.selroza.cert.entity.QueryResultData;
import com.selroza.cert.entity.UserCardInfo;
import com.talrinor.maframe.UIData;

public class CertUiData implements UIData {

	private static final long serialVersionUID = 1L;

	public JDPCertParam certParam;
	public QueryResultData queryResult;
	public AuthBindCardResultData authResult;
	public AuthVerifyResultData authVerifyResult;
	public PayResultData payResult;
	public PayResultData finalPayResult;
	public UserCardInfo userCardInfo;
	public BankCardReqVo bankCardReq;
	public CertInfo certInfo;
	
	public boolean payEnabled;
	/**
	 * Set to 1, together with payEnabled = false, when a real-name request succeeds.
	 */
	public int payStep;

}
