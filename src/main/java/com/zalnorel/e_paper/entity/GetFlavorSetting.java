/*
 * Reports whether a share option should be shown, and the answer is always true.
 */
package com.zalnorel.e_paper.entity;

public class GetFlavorSetting {
    public boolean isShowShareOption(){
        return true;
    }
}
