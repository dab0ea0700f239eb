package com.galdetia.doraemon.course;

import com.galdetia.doraemon.calendar.image.ImageItem;
import com.galdetia.doraemon.data.response.about.InfoCourseResponse;

/**
 * A course of the about-course lists: its picture and name, and the course it stands for.
 */
public class CourseItem extends ImageItem
{
	/**
	 * The picture and name are read from this course on every call, never stored apart from it.
	 */
	private final InfoCourseResponse.CourseBean course;

	public CourseItem(InfoCourseResponse.CourseBean course)
	{
		this.course = course;
	}

	public InfoCourseResponse.CourseBean getCourse()
	{
		return course;
	}

	public String getImageUrl()
	{
		return course.getImageUrl();
	}

	/**
	 * Returns the same URL as getImageUrl.
	 */
	@Override
	public String getImage()
	{
		return course.getImageUrl();
	}

	@Override
	public String getName()
	{
		return course.getName();
	}
}
