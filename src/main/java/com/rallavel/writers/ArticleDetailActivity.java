package com.rallavel.writers;

import com.rallavel.framework.control.BaseActivity;

/**
 * 作品详情
 */
public class ArticleDetailActivity extends BaseActivity {

}
