package com.zalsatix.view;

import com.zalsatix.bean.BaseBean;

/**
 * A view that receives one server answer or its failure message.
 */
public interface BaseBeanView extends IView {

    void getSuccess(BaseBean baseBean);

    /**
     * A failed request reports a message here instead of a bean.
     */
    void getFails(String msg);
}
