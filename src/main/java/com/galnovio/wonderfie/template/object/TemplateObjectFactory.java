package com.galnovio.wonderfie.template.object;

/**
 * Builds an empty template object of a template type: 1 a scene, 4 a magazine. Other types give
 * null.
 */
public final class TemplateObjectFactory {

    private TemplateObjectFactory() {
    }

    public static TemplateObject create(int type) {
        String className;
        if (type == 1) {
            className = TemplateObject.SCENE;
        } else if (type == 4) {
            className = TemplateObject.MAGAZINE;
        } else {
            return null;
        }
        try {
            return (TemplateObject) Class.forName(className).newInstance();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
