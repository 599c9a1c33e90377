package com.beldezo.ios.feedback;

/**
 * Feedback draft kept by AdStorage (stored as JSON with Gson), so the form can be refilled after a
 * failed send.
 */
public class SavedFeedback {

    /**
     * The option is not part of isEmpty, so a draft that holds only an option still counts as
     * empty and is not restored.
     */
    private String option;
    private String description;
    private String email;
    private boolean sent;

    public SavedFeedback(String option, String description, String email, boolean sent) {
        this.option = option;
        this.description = description;
        this.email = email;
        this.sent = sent;
    }

    /**
     * A draft with neither a description nor an email has nothing worth restoring.
     */
    public boolean isEmpty() {
        return (description == null || description.isEmpty()) && (email == null || email.isEmpty());
    }

    public String getOption() {
        return option;
    }

    public String getDescription() {
        return description;
    }

    public String getEmail() {
        return email;
    }
}
