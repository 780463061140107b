/*
 * Callback reporting which dating-show entry was tapped, with its position and bean.
 */
package com.rallavel.interfaces;

import com.rallavel.bean.DatingShowBean;

public interface DatingShowCallback {
	/**
	 * position 点击的哪一段数据，向上位机传递是否喜欢哪一个 bean当前点击的数据
	 */
	public void DtsOnclick(int position, DatingShowBean bean);

}
