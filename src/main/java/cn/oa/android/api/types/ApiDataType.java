/*
 * Empty marker interface; implementing it tags a class as a server data type.
 */
package cn.oa.android.api.types;

public interface ApiDataType {
	//与服务端交互的数据类型接口
}
