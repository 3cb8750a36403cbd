package com.cn.elvitor.mfl;

/**
 * Base of the screens that hold fragments (MainActivity, MainMoreUI): a DCBaseUI, whose
 * AppCompatActivity gives getSupportFragmentManager().
 */
public abstract class DCBaseFramentUI extends DCBaseUI {
}
