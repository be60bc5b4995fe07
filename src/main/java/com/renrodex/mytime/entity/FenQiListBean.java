/*
 * Pairs an instalment count with the amount paid per instalment, both kept as strings exactly as
 * given to the constructor.
 */
package com.renrodex.mytime.entity;

import com.renrodex.mytime.base.BaseEntity;

public class FenQiListBean extends BaseEntity{
    private String qishu;//分期期数
    private String fenqiMoney;//每期所缴纳的款项
    /**
     * Neither value is parsed or checked, so numeric work needs a conversion by the caller.
     */
    public FenQiListBean(String qishu,String fenqiMoney){
        this.qishu=qishu;
        this.fenqiMoney=fenqiMoney;
    }

    public String getFenqiMoney() {
        return fenqiMoney;
    }

    public void setFenqiMoney(String fenqiMoney) {
        this.fenqiMoney = fenqiMoney;
    }

    public String getQishu() {
        return qishu;
    }

    public void setQishu(String qishu) {
        this.qishu = qishu;
    }
}
