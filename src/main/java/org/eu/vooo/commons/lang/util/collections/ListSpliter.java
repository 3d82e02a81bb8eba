package org.eu.vooo.commons.lang.util.collections;

import java.util.List;

/**
 * @ClassName: ListSpliter
 * @Description: 分解快速执行辅助类
 *               List<String> testList = Lists.newArrayList();
 *               new ListSpliter<String>(){
 *               @Override
 *               public void execute(List<String> list) {
 *               // 这边对分割好的list进行处理
 *               }
 *               }.accept(testList, 500);
 *
 */
@FunctionalInterface
public interface ListSpliter<T> {

	/**
	 * @param list 待分割List
	 * @param subSize 子List大小
	 */
	default void accept(List<T> list, int subSize) {
		//数据集合数量不超过 subSize 的直接执行，否则分批
		if (list.size() <= subSize) {
			// A list at or below subSize is passed whole, which includes an empty list that still
			// triggers one execute call.
			execute(list);
		} else {
			int fromIndex = 0;
			int endIndex = 0;
			while (fromIndex < list.size()) {
				// Each batch ends at fromIndex plus subSize, clamped to the size; with 1200 items
				// and subSize 500, the batches are 0-500, 500-1000 and 1000-1200.
				endIndex = fromIndex + subSize;
				if (endIndex > list.size()) {
					endIndex = list.size();
				}
				// Batches are subList views backed by the original list, so structural changes
				// made inside execute affect the source.
				execute(list.subList(fromIndex, endIndex));
				fromIndex += subSize;
			}
		}

	}

	/**
	 * 分割后List对应的执行方法
	 * @param list 分割后List
	 */
	void execute(List<T> list);

}
