package com.privilix.security.utils;

import java.util.Random;

/**
 * <br>
 * 类说明：获取随机信息，生成一定长度的随机字符串
 */
public class RandomUtil {

	private static Random randGen 	= new Random();
	private static char[] numbersAndLetters 		=	//字符集
		("0123456789abcdefghijklmnopqrstuvwxyz" +   
		"0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ").toCharArray();
	private static int unlistedCharValue=137;		//字母量化
	private static int bucketCount=19;		//容器数
	
	/**
	 * 类说明：获取随机数
	 * @param maxint最大值
	 */
	public static int getRandom(int maxInt)
	{
		return randGen.nextInt(maxInt);
	}
	
	/**
	 * 类说明：生成一定长度的随机字符串
	 * @param i:随机字符串长度
	 */
	public static final String randomString(int i)
	{
		// A length below 1 gives null rather than an empty string.
		if (i < 1)
		{
			return null;
		}
		char[] ac = new char[i];
		for(int j = 0; j < ac.length; j++)
		{   
			// The digits are listed twice among the 72 characters, so each digit is drawn twice as
			// often as any single letter.
			ac[j] = numbersAndLetters[randGen.nextInt(numbersAndLetters.length)];
		}
		return new String(ac);
	}

	/**
	 * 类说明：计算userId
	 * @param userId用户ID
	 */
	public static int convertString2Integer(String userId)
	{
		int ret=0;
		// A null userId throws here.
		char[] ac = userId.toCharArray();
		for(int j=0;j<ac.length;j++){
			boolean flag=false;
			// Each digit appears twice in the character set, so it adds both of its indexes. For
			// example, "a1" gives 10 + (1 + 37) = 48, and 48 % 19 = 10.
			for(int i=0;i<numbersAndLetters.length;i++){
				if(numbersAndLetters[i] == ac[j]){
					ret+=i;
					flag=true;
				}
			}
			// A character outside the set adds a fixed 137 instead of an index.
			if(!flag){
				ret+=unlistedCharValue;
			}
		}
		ret%=bucketCount;		
		return ret;
	}
	
	/**
	 * 类说明：获取随机数(不等于某个值)
	 * @param maxint最大值
	 */
	public static int getRandom(int maxInt,int little)
	{
		if(little>maxInt)
		{
			little = little%maxInt;
		}
		int r1 = randGen.nextInt(maxInt);
		if(r1==little)
		{
			r1 = randGen.nextInt(maxInt);
		}
		return r1;
	}
	
	/**
	 * 类说明：获取随机数(不等于某个值)
	 * @param maxInt最大值，userId用户ID
	 */
	public static int getRandom(int maxInt,String userId)
	{
		int little = convertString2Integer(userId);
		return getRandom(maxInt,little);
	}
	
	/**
	 * 类说明：获取随机条件,true的概率是proportion%（proportion:0-100）
	 * @param proportion:0-100
	 */
	public static boolean getRandomConditions(int proportion){
		boolean ret =true;
		int ru = getRandom(100);
		// A proportion of 0 or less is never true, and 100 or more is always true.
		if(ru<proportion)
		{
			ret=true;
		}else
		{
			ret=false;
		}
		return ret;
	}
	
	/**
	 * 类说明：测试，打印随机字符串
	 */
	public static void main(String[] args) {
		for(int i=0;i<100;i++)
		{
			String temp = randomString(30);
			System.out.println(temp);
		}
	}
}
