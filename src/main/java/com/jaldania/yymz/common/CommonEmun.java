package com.jaldania.yymz.common;

/**
 * The ordinals of kind follow the declaration order, so reordering changes them. The numeric codes
 * in the comments are not these ordinals; for example, TypeFoodTime has ordinal 8.
 */
public class CommonEmun {
	/**
	 * kind类型
	 */
	public enum kind {
		/**
		 * 产后宝宝数量
		 */
		TypeBabyNum, 
		/**
		 * 血型
		 */
		TypeBlood, 
		/**
		 * 民族
		 */
		TypeEthnic, 
		/**
		 * 行业
		 */
		TypeIndustry, 
		/**
		 * 职业
		 */
		TypeJob, 
		/**
		 * 职位
		 */
		TypeStatus, 
		/**
		 * 用户种类
		 */
		TypeUserKind, 
		/**
		 * 体重检查
		 */
		TypeWeightCheck, 
		/**
		 * 三餐 3：早，4：中 5：晚
		 */
		TypeFoodTime, 
		/**
		 * 餐1喜好 1：蛋 2：肉 3：丝瓜 4：土豆 5：粥
		 */
		TypePreference1, 
		/**
		 * 餐2喜好 1：蛋 2：肉 3：丝瓜 4：土豆 5：粥
		 */
		TypePreference2, 
		/**
		 * 餐3喜好 1：蛋 2：肉 3：丝瓜 4：土豆 5：粥
		 */
		TypePreference3, 
		/**
		 * 季节 1：春 2：夏 3：秋 4:冬
		 */
		TypeSeason, 
		/**
		 * 分娩方式
		 */
		TypeDeliveryMode, 
		/**
		 * 手术指征 1:有指征，2:无指征
		 */
		TypeOperativeIndication, 
		/**
		 * 产妇并发症 1：无 2：血糖高 3：羊水早破4：高血压 5：妊娠高血压
		 */
		TypeMaternalComplications, 
		/**
		 * 新生儿并发症 1：无 2：吸氧 3：住院 4：新生儿疾病
		 */
		TypeBabyComplications,
		/**
		 * 营养与管理 1：哺乳 2：喂养指导
		 */
		TypeDeliveryFlg
	}
}
