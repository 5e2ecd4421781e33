/*
 * Groups videos under an id and a name. The videos list starts empty and is filled by whoever
 * builds the category.
 */
package com.garsatix.longmao.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A video group with its videos.
 */
public class VideoCategory {

	public int id;
	public String name;
	public List<RoomState> videos = new ArrayList<RoomState>();

	public VideoCategory(int id, String name) {
		this.id = id;
		this.name = name;
	}
}
