package com.garsatix.longmao.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A category with its rooms (anchor categories) or its games (game categories).
 */
public class Classify {

	public int id;
	public String name;
	public List<AppSettings> rooms = new ArrayList<AppSettings>();
	public List<ClassifyItem> items = new ArrayList<ClassifyItem>();

	public Classify(int id, String name) {
		this.id = id;
		this.name = name;
	}
}
