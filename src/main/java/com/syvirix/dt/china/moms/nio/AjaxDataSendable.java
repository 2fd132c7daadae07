/*
 * Callback that receives the AjaxPostData once its POST request has finished.
 */
package com.syvirix.dt.china.moms.nio;

import com.syvirix.dt.china.moms.vo.AjaxPostData;

/**
 * 간단한 PostData 전송 
 *
 */
public interface AjaxDataSendable {
   void ajaxDataSendResult(AjaxPostData ajaxVo);
}
