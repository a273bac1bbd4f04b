/*
 * Reads the ActionScript bytecode carried in DoABC tags of a SWF and turns its classes, their
 * variables and methods, and their metadata into EPackage/EClass/EMember model objects. The handle
 * method copies the tag body into a byte array and walks it once, section by section. It records
 * only the byte offsets of namespaces, namespace sets, multinames, method signatures and metadata
 * entries. Class parsing then jumps back to those offsets to build names, types and flags, always
 * restoring the cursor. The packages map outlives a single tag and collects classes from every
 * DoABC tag, while the offset tables are rebuilt for each tag.
 */
package com.rallemex.tag.swf;

import com.rallemex.mxml.model.EClass;
import com.rallemex.mxml.model.EMember;
import com.rallemex.mxml.model.EMethod;
import com.rallemex.mxml.model.EPackage;
import com.rallemex.mxml.model.EType;
import com.rallemex.mxml.model.EVariable;
import com.rallemex.mxml.model.MXMLConstants;
import com.rallemex.mxml.model.MetaData;
import com.rallemex.tag.TagHandler;
import com.rallemex.tag.TagReader;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.xerces.util.SymbolTable;

public class ABCHandler implements TagHandler, SWF{
	
	/**
	 * Set only when the attached reader is an SWFReader; while it is null, handle ignores every
	 * tag.
	 */
	private SWFReader reader;
	/**
	 * Read cursor into abc, advanced by the no-argument read methods and temporarily moved by the
	 * lookup helpers.
	 */
	private int offset;
	private byte[] abc;
	/**
	 * Byte offsets into abc of each constant-pool namespace, namespace set and multiname, and of
	 * each method and metadata entry, so they can be decoded later on demand.
	 */
	private int[] nss, mss, qnames, metas, methods;
	private String[] names;
	private EClass[] classes;
	/**
	 * Maps interned package names to EPackage; it is shared with the caller and keeps growing
	 * across DoABC tags.
	 */
	private Map packages;
	private SymbolTable symbolTable;
	
	public ABCHandler() {
		this(new HashMap(), new SymbolTable());
	}
	
	public ABCHandler(Map packages, SymbolTable symbolTable) {
		this.packages = packages;
		this.symbolTable = symbolTable;
		// Registering the unnamed package up front lets getPackage resolve a package namespace
		// whose name index is 0 without creating it.
		this.packages.put(MXMLConstants.NO_NAME, new EPackage(MXMLConstants.NO_NAME));
	}
	
	public void setTagReader(TagReader reader) {
		if(reader instanceof SWFReader){
			this.reader = (SWFReader)reader;
		}else{
			this.reader = null;
		}
	}

	public void handle(int tag) throws IOException {
		//DoABC tag
		if(82 == tag){
			if(reader == null) return;
			// The header fields are read in the order the tag stores them, even though only the
			// version pair is used.
			reader.readSI32();//flag
			reader.readString();//name
			int minor = reader.readUI16();
			int major = reader.readUI16();
			if(reader.getRemaining() > 0){
				// Every DoABC tag is parsed from its own copy, so the cursor restarts at zero.
				offset = 0;
				abc = new byte[(int)reader.getRemaining()];
				reader.read(abc);
				// The sections lie back to back, so this call order must match the byte layout;
				// the decimal pool is read only when the version is greater than 46.16, e.g. 46.17
				// or 47.0.
				parseConstantPool(major > 46 || (major == 46 && minor > 16));
				parseMethods();
				parseMetadata();
				parseClasses();
				parseScripts();
			}
		}
	}

	public void handle(int tag, Object data) throws IOException {}
	
	protected int readUI8(){
		return abc[offset++] & 0xff;
	}
	
	protected int readUI8(int pos){
		return abc[pos] & 0xff;
	}
	
	/**
	 * Decodes a variable-length unsigned integer that carries 7 bits per byte and is at most 5
	 * bytes long; each test checks the continuation bit of the byte just merged. For example, the
	 * bytes 0x85 0x01 give 0x05 | (1 << 7) = 133.
	 */
	protected int readUI32() {
		int i = readUI8();
		if((i & 0x80) == 0){
			return i;
		}
		i = (i & 0x7f) | (readUI8() << 7);
		if((i & 0x4000) == 0){
			return i;
		}
		i = (i & 0x3fff) | (readUI8() << 14);
		if((i & 0x200000) == 0){
			return i;
		}
		i = (i & 0x1fffff) | (readUI8() << 21);
		if((i & 0x10000000) == 0){
			return i;
		}
		return (i & 0xfffffff) | (readUI8() << 28);
	}
	
	/**
	 * Same decoding as readUI32() but from an explicit position, so the shared cursor does not
	 * move.
	 */
	protected int readUI32(int pos) {
		int i = readUI8(pos++);
		if((i & 0x80) == 0){
			return i;
		}
		i = (i & 0x7f) | (readUI8(pos++) << 7);
		if((i & 0x4000) == 0){
			return i;
		}
		i = (i & 0x3fff) | (readUI8(pos++) << 14);
		if((i & 0x200000) == 0){
			return i;
		}
		i = (i & 0x1fffff) | (readUI8(pos++) << 21);
		if((i & 0x10000000) == 0){
			return i;
		}
		return (i & 0xfffffff) | (readUI8(pos++) << 28);
	}
	
	/**
	 * The cursor advances by len bytes before the bytes are decoded as UTF-8.
	 */
	protected String readString(int len) {
		int start = offset;
		offset += len;
		try {
			return new String(abc, start, len, "UTF8");
		}
		catch (UnsupportedEncodingException e) {
			return null;
		}
	}
	
	protected void parseConstantPool(boolean hasDecimals){
		//int
		int count = readUI32();
		// Every constant-pool section stores count-1 entries because index 0 is implicit, so these
		// loops start at 1 and a count of 0 reads nothing.
		for(int i=1; i<count; i++){
			readUI32();
		}
		//uint
		count = readUI32();
		for(int i=1; i<count; i++){
			readUI32();
		}
		//double
		count = readUI32();
		for(int i=1; i<count; i++){
			offset += 8;
		}
		//decimals
		if(hasDecimals){
			count = readUI32();
			for(int i=1; i<count; i++){
				offset += 16;
			}
		}
		//String
		count = readUI32();
		// At least one slot is kept so that name index 0 always maps to the unnamed constant.
		names = new String[count == 0 ? 1 : count];
		names[0] = MXMLConstants.NO_NAME;
		for(int i=1; i<count; i++){
			int len = readUI32();
			names[i] = readString(len);
		}
		//namespaces
		count = readUI32();
		nss = new int[count];
		for(int i=1; i<count; i++){
			// Records where the entry's kind byte starts; getFlags, getPackage and getNamespace
			// read it back from this offset.
			nss[i] = offset;
			readUI8();
			readUI32();
		}
		//namespace set
		count = readUI32();
		mss = new int[count];
		for(int i=1; i<count; i++){
			mss[i] = offset;
			int len = readUI32();
			for(int j=0; j<len; j++){
				readUI32();
			}
		}
		//Multiname, RTqname
		count = readUI32();
		qnames = new int[count];
		for(int i=1; i<count; i++){
			qnames[i] = offset;
			// Kinds outside these two groups have no operands after the kind byte.
			switch (readUI8()) {
				case CONSTANT_Qname:
				case CONSTANT_QnameA:
				case CONSTANT_Multiname:
				case CONSTANT_MultinameA:
					readUI32();
					readUI32();
					break;
				case CONSTANT_RTQname:
				case CONSTANT_RTQnameA:
				case CONSTANT_MultinameL:
				case CONSTANT_MultinameLA:
					readUI32();
					break;
			}
		}
	}

	protected void parseMethods(){
		//method_info
		int count = readUI32();
		methods = new int[count];
		for(int i=0; i<count; i++){
			// Only the offset is kept; createMethod seeks back here to read the parameter count,
			// return type and parameter types.
			methods[i] = offset;
			int params = readUI32();//param_count
			readUI32();//return_type
			for(int j=0; j<params; j++){
				readUI32();//param_types
			}
			readUI32();//debug_name
			int flags = readUI8();
			// Optional default-value entries are present only when bit 0x08 of the flags is set,
			// and each one is a value index followed by a kind byte.
			int options = (flags & 0x08) != 0 ? readUI32() : 0;//options
			for(int j=0; j<options; j++){
				readUI32();//val
				readUI8();//kind
			}
			if((flags & 0x80) != 0){//parm_names
				for(int j=0; j<params; j++){
					readUI32();
				}
			}
		}
	}
	
	protected void parseMetadata(){
		//metadata_info
		int count = readUI32();
		metas = new int[count];
		for(int i=0; i<count; i++){
			metas[i] = offset;
			readUI32();//name
			int items = readUI32();
			for(int j=0; j<items; j++){
				readUI32();//key
				readUI32();//value
			}
		}
	}
	
	protected void parseClasses(){
		//instance_info
		int count = readUI32();
		// An entry stays null when the class's name is not in a package namespace, because
		// getPackage returns null in that case.
		classes = new EClass[count];
		for(int i=0; i<count; i++){
			EClass clazz = null;
			QName qname = getQName(readUI32());//name
			int supername = readUI32();//supername
			int flags = readUI8();
			// When bit 0x08 is set, one extra integer follows the flags; it is skipped.
			if((flags & 0x08) != 0){
				readUI32();
			}
			EPackage parent = getPackage(qname.namespace);
			if(parent != null){
				String name = symbolTable.addSymbol(names[qname.name]);
				classes[i] = clazz = new EClass(name, (flags & 0x04) != 0);
				clazz.setFlags(1);
				clazz.setParent(parent);
				parent.addMember(clazz);
				if(supername != 0) {
					clazz.setSuperTypeName(getFullName(supername));
				}
			}
			int interfaces = readUI32();
			for(int j=0; j<interfaces; j++){
				readUI32();
			}
			readUI32();//iinit
			// Instance traits are attached to clazz; when clazz is null they are still parsed,
			// only to move the cursor past them.
			parseTraits(clazz);
		}
		//class_info
		for(int i=0; i<count; i++){
			readUI32();//cinit
			parseTraits(null);
		}
	}
	
	/**
	 * Script traits are parsed with no parent, but a CLASS trait still resolves its EClass, so
	 * metadata written on a script's class trait ends up on that class.
	 */
	protected void parseScripts(){
		int count = readUI32();
		for(int i=0; i<count; i++){
			readUI32();
			parseTraits(null);
		}
	}
	
	protected void parseTraits(EType parent){
		int count = readUI32();
		if(parent != null && "Button".equals(parent.getName())) {
			System.out.println();
		}
		for(int i=0; i<count; i++){
			int index = readUI32();//name_index
			int kind_attr = readUI8();
			EMember member = null;
			// The low four bits hold the trait kind and the high bits hold attributes such as the
			// metadata flag tested below.
			int kind = kind_attr & 0xf;//kind
			switch (kind) {
				case VAR:
				case CONST:
					readUI32();//slot_id
					int type_index = readUI32();//type_index
					if(readUI32() > 0){//value_index
						readUI8();//value_kind
					}
					if(parent != null) {
						member = createVariable(index, type_index, kind);
					}
					break;
				case METHOD:
				case GETTER:
				case SETTER:
					readUI32();
					int disp = readUI32();
					if(parent != null) {
						member = createMethod(index, disp, kind);
					}
					break;
				case CLASS:
					readUI32();
					// For a CLASS trait the member is set even without a parent, so any metadata
					// that follows attaches to that class.
					member = classes[readUI32()];
					break;
				case FUNCTION:
					readUI32();
					readUI32();
					break;
			}
			if(parent != null && member != null) {
				member.setParent(parent);
				parent.addMember(member);
			}
			if(((kind_attr >> METADATA_SHIFT) & FLAG_METADATA) != 0){
				int metadatas = readUI32();
				List list = new ArrayList(metadatas);
				for(int j=0; j<metadatas; j++){
					int meta_index = readUI32();
					if(member != null) {
						MetaData meta = createMetaData(meta_index);
						// This metadata id is left out of the member's metadata list.
						if(!"__go_to_definition_help".equals(meta.getId())) {
							list.add(meta);
						}
					}
				}
				if(list.size() > 0) {
					member.addMetaDatas(list);
				}
			}
		}
	}
	
	/**
	 * Temporarily seeks to the stored metadata entry and restores the cursor before returning, so
	 * it can be called while traits are being read.
	 */
	protected MetaData createMetaData(int meta_index) {
		int save = offset;
		offset = metas[meta_index];
		String name = symbolTable.addSymbol(names[readUI32()]);
		MetaData meta = new MetaData(name);
		int items = readUI32();
		if(items > 0) {
			int[] keys = new int[items];
			int[] values = new int[items];
			for(int i=0; i<items; i++){
				keys[i] = readUI32();
			}
			for(int i=0; i<items; i++){
				values[i] = readUI32();
			}
			Map map = new HashMap(items);
			for(int i=0; i<items; i++) {
				// An item whose key index is 0 has no key name and becomes the default value;
				// every other item goes into the map under its interned key name.
				if(keys[i] == 0) {
					meta.setDefaultValue(names[values[i]]);
				}else{
					map.put(symbolTable.addSymbol(names[keys[i]]), names[values[i]]);
				}
			}
			if(map.size() > 0) {
				meta.setValues(map);
			}
		}
		offset = save;
		return meta;
	}
	
	/**
	 * Maps a namespace kind byte to member flags: private gives 2, package gives 1, protected
	 * gives 4, and any other kind gives 0.
	 */
	protected int getFlags(int kind){
		int flags = 0;
		switch (kind) {
			case CONSTANT_PrivateNamespace:
				flags = 2;
				break;
			case CONSTANT_Namespace:
				break;
			case CONSTANT_PackageNamespace:
				flags = 1;
				break;
			case CONSTANT_ProtectedNamespace:
				flags = 4;
				break;
			default:
				flags = 0;
		}
		return flags;
	}
	
	protected EVariable createVariable(int index, int type_index, int kind) {
		QName qname = getQName(index);
		EVariable variable = new EVariable(names[qname.name]);
		// Reads the kind byte of the name's namespace directly from its recorded offset, so the
		// cursor does not move.
		int flags = getFlags(readUI8(nss[qname.namespace]));
		if(kind == CONST) {
			flags |= 0x10;
		}
		variable.setFlags(flags);
		// A type index of 0 leaves the type unset.
		if(type_index != 0) {
			variable.setType(getFullName(type_index));
		}
		return variable;
	}
	
	protected EMethod createMethod(int index, int disp, int kind) {
		QName qname = getQName(index);
		EMethod method = new EMethod(names[qname.name]);
		int flags = getFlags(readUI8(nss[qname.namespace]));
		switch (kind) {
			case GETTER:
				flags |= 0x800;
				break;
			case SETTER:
				flags |= 0x1000;
				break;
		}
		method.setFlags(flags);
		int save = offset;
		// Jumps to the method signature; the parameter count and return type are read first
		// because they come first in the entry.
		offset = methods[disp];
		int params = readUI32();//param_count
		int return_type = readUI32();//return_type
		if(return_type != 0){
			String type = getFullName(return_type);
			// A void return type is left unset, just like a return type index of 0.
			if(!"void".equals(type)) {
				method.setReturnType(type);
			}
		}
		if(params > 0){
			for(int i=0; i<params; i++){
				int type = readUI32();//param_types
				// Parameters with type index 0 are not added, so the model can hold fewer
				// parameters than params.
				if(type != 0) {
					method.addParameter(null, getFullName(type));
				}
			}
		}
		offset = save;
		return method;
	}
	
	/**
	 * Only package namespaces yield a package, created and registered on first use; any other
	 * namespace kind returns null.
	 */
	protected EPackage getPackage(int ns_id){
		int pos = nss[ns_id];
		EPackage parent = null;
		switch (readUI8(pos++)) {
			case CONSTANT_PackageNamespace:
				int name_id = readUI32(pos);
				if(name_id == 0) {
					parent = (EPackage)packages.get(MXMLConstants.NO_NAME);
				}else{
					String name = symbolTable.addSymbol(names[name_id]);
					parent = (EPackage)packages.get(name);
					if(parent == null){
						parent = new EPackage(name);
						packages.put(name, parent);
					}
				}
				break;
		}
		
		return parent;
	}
	
	/**
	 * Returns the package name of a package namespace, or null for any other kind; pos has already
	 * been moved past the kind byte when the name index is read.
	 */
	protected String getNamespace(int ns_id) {
		int pos = nss[ns_id];
		switch (readUI8(pos++)) {
			case CONSTANT_PackageNamespace:
				return names[readUI32(pos)];
		}
		
		return null;
	}
	
	protected QName getQName(int index){
		QName qname = new QName();
		int save = offset;
		offset = qnames[index];
		// Other multiname kinds leave both indexes at 0, which resolves to the unnamed string.
		switch (readUI8()) {
			case CONSTANT_Qname:
			case CONSTANT_QnameA:
				qname.namespace = readUI32();
				qname.name = readUI32();
				break;
			case CONSTANT_Multiname:
			case CONSTANT_MultinameA:
				qname.name = readUI32();
				qname.namespace = readUI32();
				break;
		}
		offset = save;
		return qname;
	}
	
	/**
	 * Joins the package name and the local name with a dot, for example namespace "a.b" and name
	 * "C" give "a.b.C"; an empty or non-package namespace returns just "C".
	 */
	protected String getFullName(int index){
		QName qname = getQName(index);
		String name = names[qname.name];
		if(qname.namespace != 0){
			String ns = getNamespace(qname.namespace);
			if(ns != null && ns.length() > 0){
				return new StringBuffer().append(ns).append('.').append(name).toString();
			}
		}
		return name;
	}
	
	protected String getMultiname(int index){
		QName qname = getQName(index);
		String name = names[qname.name];
		if(qname.namespace != 0){
			int save = offset;
			String ns = null;
			// Here the namespace field is treated as a namespace-set index, and the first member
			// of the set that is a package namespace supplies the prefix.
			offset = mss[qname.namespace];
			int ml = readUI32();
			// The loop keeps reading after a match so that every index in the set is consumed; the
			// cursor is restored afterwards anyway.
			for(int i=0; i<ml; i++){
				if(ns == null){
					ns = getNamespace(readUI32());
				}else{
					readUI32();
				}
			}
			offset = save;
			if(ns != null){
				return ns.length() == 0 ? name : new StringBuffer().append(ns).append('.').append(name).toString();
			}
		}
		return name;
	}
	
	/**
	 * Pair of constant-pool indexes: one into names for the local name and one for the namespace
	 * or namespace set.
	 */
	static final class QName{
		int name, namespace;
	}
}
