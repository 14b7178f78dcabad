/* Stand-in for the maker's library com.privilix.core, which no registry serves. */
package com.privilix.core.common.tree;

import java.util.List;

/**
 * 树节点
 */
public class TreeModel {

	private String code;
	private String name;
	private List<TreeModel> children;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<TreeModel> getChildren() {
		return children;
	}

	public void setChildren(List<TreeModel> children) {
		this.children = children;
	}
}
