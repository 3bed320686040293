/*
 * Mutable holder for one student entry: school and student identifiers, display name and profile
 * picture reference, all strings that stay null until set.
 */
package com.pridevio.avpglobal.models;

/**
 * One student in the home screen's switcher.
 */
public class StudentInfo {

    String schoolName;
    String schoolId;
    String studentId;
    String studentName;
    /**
     * Holds whatever profile reference the caller supplies; nothing here loads or checks it.
     */
    String studentProfile;

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    public void setSchoolId(String schoolId) {
        this.schoolId = schoolId;
    }

    public void setStudentId(String studentId) {
        this.studentId = studentId;
    }

    public String getStudentName() {
        return studentName;
    }

    public void setStudentName(String studentName) {
        this.studentName = studentName;
    }

    public String getStudentProfile() {
        return studentProfile;
    }

    public void setStudentProfile(String studentProfile) {
        this.studentProfile = studentProfile;
    }
}
