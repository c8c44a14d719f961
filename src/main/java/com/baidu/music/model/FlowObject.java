/*
 * Wraps a list of FlowProduct entries in a Serializable holder and renders them as one string.
 */
package com.baidu.music.model;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;

public class FlowObject implements Serializable {

    private static final long serialVersionUID = -5737661093192070277L;

    public List<FlowProduct> mList;

    public FlowObject(List<FlowProduct> mList) {
        this.mList = mList;
    }

    @Override
    public String toString() {
        // Each label runs straight into its value and each product ends with ";", so one product
        // with phone "p" and status 1 starts "phone:pstatus:1agent_url"; a null or empty list
        // yields "".
        StringBuilder sBuilder = new StringBuilder();
        if (null != mList && mList.size() > 0) {
            Iterator<FlowProduct> iterator = mList.iterator();
            while (iterator.hasNext()) {
                FlowProduct product = iterator.next();
                sBuilder.append("phone:").append(product.mPhoneNo)
                        .append("status:").append(product.mUserStatus)
                        .append("agent_url").append(product.mAgentUrl)
                        .append("agent_port").append(product.mAgentPort)
                        .append("agent_url_wap").append(product.mAgentWapUrl)
                        .append("agent_port_wap").append(product.mAgentWapPort)
                        .append("imsi").append(product.mImsi).append(";");
            }
            return sBuilder.toString();
        }
        return "";

    }
}
