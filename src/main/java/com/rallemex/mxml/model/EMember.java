package com.rallemex.mxml.model;

import java.util.List;

/**
 * A named member of the Flex class model, with its flags and metadata.
 */
public class EMember {
	// TODO issue 3

	public EMember(String name) {
	}

	public String getName() {
		return null;
	}

	public void setFlags(int flags) {
	}

	public void setParent(EType parent) {
	}

	public void addMetaDatas(List metadatas) {
	}

	public MetaData getMetaData(String id) {
		return null;
	}

	public List getMetaDatas(String id) {
		return null;
	}

	public EMember resolve(String typeName) {
		return null;
	}
}
