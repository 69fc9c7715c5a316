/*
 * Lists four module kinds, each with a numeric code and a lowercase name.
 */
package app.cloud2;

public enum ModuleType {

    ACCESS(1),

    INPUT(2),

    SCREEN(3),

    TRANSFER(4);


    public int code;

    ModuleType(int code) {
        this.code = code;
    }

    public String getName() {

        // The default covers code 4 and any other unlisted code.
        String name = "transfer";

        switch (code) {

            case 1:
                name = "access";
                break;

            case 2:
                name = "input";
                break;

            case 3:
                name = "screen";
                break;
        }

        return name;
    }
}
