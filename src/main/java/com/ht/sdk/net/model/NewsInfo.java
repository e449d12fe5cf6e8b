/*
 * News entry with an id, a title and three Long fields updateUser, createUser and dataState. All
 * numbers are boxed, so each reads null until its setter runs. Only getters and setters touch the
 * fields.
 */
package com.ht.sdk.net.model;

public class NewsInfo {
    private Long updateUser;
    private Long createUser;
    private Long dataState;
    private String title;
    /**
     * Boxed Long, so an unset id is null rather than 0; unboxing it unchecked would throw.
     */
    private Long id;

    public Long getCreateUser() {
        return createUser;
    }

    public Long getDataState() {
        return dataState;
    }

    public Long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public Long getUpdateUser() {
        return updateUser;
    }

    public void setCreateUser(Long createUser) {
        this.createUser = createUser;
    }

    public void setDataState(Long dataState) {
        this.dataState = dataState;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUpdateUser(Long updateUser) {
        this.updateUser = updateUser;
    }

    @Override
    public String toString() {
        // The printed label is SdkNews, not the class name, so log text for this object carries
        // that label.
        return "SdkNews{" +
                "updateUser=" + updateUser +
                ", createUser=" + createUser +
                ", dataState=" + dataState +
                ", title='" + title + '\'' +
                ", id=" + id +
                '}';
    }
}
