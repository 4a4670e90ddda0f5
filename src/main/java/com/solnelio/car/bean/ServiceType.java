/*
 * Holds a service category in one of two forms. A local menu entry is built from typeId, name and
 * iconRes. A server category is filled through setters with its id, typeName and the services
 * under it.
 */
package com.solnelio.car.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 
 * @Description: 服务类型
 * @ClassName:ServiceType
 * @PackageName:com.solnelio.car.bean
 */
public class ServiceType implements Serializable {

	private String id;
	private String name;
	/** 服务类型 (4:保养 5:美容 6:快修) */
	private int typeId;
	/** 门店服务分类名称 */
	private String typeName;
	/** 此类型下的服务 */
	private List<ServiceInfo> list;
	/** 图标资源 */
	private int iconRes;

	/**
	 * Leaves typeId and iconRes at 0 and the other fields null.
	 */
	public ServiceType() {
	}

	/**
	 * 
	 * @param typeId
	 *            服务类型
	 * @param name
	 *            名称
	 * @param iconRes
	 *            图标资源
	 */
	public ServiceType(int typeId, String name, int iconRes) {
		// id, typeName and list stay null, so check getList for null before iterating it.
		this.typeId = typeId;
		this.name = name;
		this.iconRes = iconRes;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getTypeId() {
		return typeId;
	}

	public void setTypeId(int typeId) {
		this.typeId = typeId;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	/**
	 * Returns the stored list itself, not a copy, so changes made through it show up in this
	 * object.
	 */
	public List<ServiceInfo> getList() {
		return list;
	}

	public void setList(List<ServiceInfo> list) {
		this.list = list;
	}

}
