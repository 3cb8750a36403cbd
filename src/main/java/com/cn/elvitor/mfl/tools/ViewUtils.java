/*
 * Holds one SeekBar reference, set and returned by plain accessors.
 */
package com.cn.elvitor.mfl.tools;

import android.widget.SeekBar;

public class ViewUtils {
    private SeekBar sb;
    public void setView(SeekBar sb){
       this.sb = sb;
    }
    public SeekBar getView(){
        return this.sb;
    }
}
