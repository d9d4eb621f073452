// Stand-in for Google+'s com.google.android.gms.plus.model.people.Person (shipped obfuscated as
// com.google.android.gms.plus.a.a.a): the profile of the signed-in user.
package com.google.android.gms.plus.a.a;

public final class a {
    public static final int GENDER_MALE = 0;
    public static final int GENDER_FEMALE = 1;

    private final String id;
    private final String displayName;
    private final int gender;
    private final String birthday;
    private final b image;

    public a(String id, String displayName, int gender, String birthday, String imageUrl) {
        this.id = id;
        this.displayName = displayName;
        this.gender = gender;
        this.birthday = birthday;
        this.image = imageUrl != null ? new b(imageUrl) : null;
    }

    /** getBirthday */
    public String d() {
        return birthday;
    }

    /** getDisplayName */
    public String e() {
        return displayName;
    }

    /** getGender: 0 male, 1 female */
    public int f() {
        return gender;
    }

    /** getId */
    public String g() {
        return id;
    }

    /** getImage */
    public b h() {
        return image;
    }

    @Override
    public String toString() {
        return "Person{id=" + id + ", displayName=" + displayName + "}";
    }
}
