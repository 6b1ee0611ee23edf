/*
 * Sorts News newest first by the key given to the constructor: id, parsed create time or update
 * time. Any other key makes every pair compare equal.
 */
package com.weldalia.score.utils;

import com.weldalia.score.model.News;

import java.util.Comparator;

public class NewsComparator implements Comparator<News> {

	private String mOrderParam = "news_id";
	public NewsComparator(String orderParam) {
		mOrderParam = orderParam;
	}
	@Override
	public int compare(News news1, News news2) {
		int result = 0;
		if (mOrderParam.equals("news_id")) {
			// news2 minus news1 puts larger ids first.
			long location = news2.getNewsId() - news1.getNewsId();
			result = Long.valueOf(location).intValue();
		}else if (mOrderParam.equals("news_create_time")) {
			// Unparsable create times become 0 and so sort last.
			final long newsCreateTime1 = HelperUtils.getInTimeMillis(news1.getNewsCreateTime());
			final long newsCreateTime2 = HelperUtils.getInTimeMillis(news2.getNewsCreateTime());
			long location = newsCreateTime2 - newsCreateTime1;
			// 毫秒差可能超出int范围，只取符号
			result = location > 0 ? 1 : (location < 0 ? -1 : 0);
		}else if (mOrderParam.equals("news_update_time")) {
			long location = news2.getNewsUpdateTime() - news1.getNewsUpdateTime();
			result = location > 0 ? 1 : (location < 0 ? -1 : 0);
		}
		return result;
	}

}
