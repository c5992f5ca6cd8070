package com.wp.stone.common.cache;

/**
 * 缓存接口
 */
public interface ICacheClient {

	/**
	 * 获得元素并转换类型
	 * @param key
	 * @param clazz
	 * @return
	 */
	public <T> T get(String key, Class<T> clazz);
	
	/**
	 * 获得元素并刷新生存时间
	 * @param key
	 * @param clazz
	 * @param expiration
	 * @return
	 */
	public <T> T getAndTouch(String key, Class<T> clazz, int expiration);
	
	/**
	 * 获得元素
	 * @param key
	 * @return
	 */
	public String get(String key);
	
	/**
	 * 改变元素内容,有告警
	 * @param key:标识(主键)
	 * @param expiration:0永不过期，秒数:超时时间
	 * @param value:数据
	 */
	public void set(String key, int expiration, Object value);
	
	/**
	 * 改变元素内容,无告警
	 * @param key:标识(主键)
	 * @param expiration:0永不过期，秒数:超时时间
	 * @param value:数据
	 * @return:操作成功 返回true
	 */
	public boolean safeSet(String key, int expiration, Object value);
	
	/**
	 * 删除元素,有告警
	 * @param key
	 */
	public void delete(String key);
	
	/**
	 * 删除元素,无告警
	 * @param key
	 */
	public boolean safeDelete(String key);
	
	/**
	 * 原子增长(先增长后获取)，原始值为0，秒数决定过期时间.告警
	 * @param key
	 * @param step
	 * @return
	 */
	public long incr(String key,int exp, long step);
	
	/**
	 * 原子减长(先获取后减长,允许值为负),原始值为0，秒数决定过期时间.告警 ,0或1
	 * @param key
	 * @param step
	 * @return
	 */
	public long decr(String key,int exp, long step);
}
