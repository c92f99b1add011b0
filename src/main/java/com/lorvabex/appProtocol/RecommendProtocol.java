/*
 * Reuses DailyFoodsProtocol's parsing with action 0011 and type 6, clearing old recommendations
 * first and leaving newsAllCount untouched.
 */
package com.lorvabex.appProtocol;

import com.lorvabex.DataBase.DataBase;

/**
 * 推荐应用协议，替换tb_recommend中的推荐
 */
public class RecommendProtocol extends DailyFoodsProtocol 
{
	String getAc() {
		return "0011";
	}
	
	int getProtocolType() {
		return 6;
	}

	void beforeSave(DataBase dao) {
		dao.deleteRecommend();
	}

	void save(DataBase dao, String values) {
		dao.saveRecommend(values);
	}

	void setCount(String count) {
	}
}
