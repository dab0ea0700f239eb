package com.galdetia.doraemon.teacher;

import com.galdetia.doraemon.calendar.image.ImageItem;
import com.galdetia.doraemon.data.response.about.InfoTeacherResponse;

/**
 * A teacher of the teacher grid: the photo and name, and the teacher it stands for.
 */
public class TeacherItem extends ImageItem
{
	/**
	 * Photo and name are read from the teacher on each call, not copied.
	 */
	private final InfoTeacherResponse.TeacherBean teacher;

	public TeacherItem(InfoTeacherResponse.TeacherBean teacher)
	{
		this.teacher = teacher;
	}

	public InfoTeacherResponse.TeacherBean getTeacher()
	{
		return teacher;
	}

	@Override
	public String getImage()
	{
		return teacher.getImageUrl();
	}

	@Override
	public String getName()
	{
		return teacher.getName();
	}
}
