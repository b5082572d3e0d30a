/*
 * Turns JSON text into one of fifteen record subclasses chosen by an integer type code, using one
 * shared Gson instance. It then wraps a record's payload in an Envelope for sending. parseByType
 * is the entry point for incoming data. toEnvelope then combines the record's baseId with the
 * payload that the subclass's resolve builds from sessionId and a JSON string. Both id fields
 * start at zero and stay zero unless the JSON or a subclass sets them.
 */
package cn.jpush.model;

import cn.jpush.proto.common.packet.Envelope;
import com.google.gson.jpush.Gson;
import com.google.gson.jpush.GsonBuilder;
import com.google.gson.jpush.annotations.Expose;

public abstract class DataModel {

    @Expose
    protected long baseId = 0;
    @Expose
    protected long sessionId = 0;
    /**
     * Built once in the static initializer and used only as the start of the unknown-type message
     * in parseByType.
     */
    private static final String logPrefix;

    // decodes the obfuscated log prefix
    static {
        // Each character is XORed in place with a key that cycles through five values by position:
        // position 0 uses 57, position 5 uses 57 again and position 6 uses 60. The result is
        // interned, so the string is built once per class load.
        char[] chars = "".toCharArray();
        int length = chars.length;
        int index = 0;
        if (length <= 1 || length > index) {
            do {
                int pos = index;
                char[] buffer = chars;
                while (true) {
                    char ch = buffer[index];
                    int key;
                    switch (pos % 5) {
                        case 0:
                            key = 57;
                            break;
                        case 1:
                            key = 60;
                            break;
                        case 2:
                            key = 28;
                            break;
                        case 3:
                            key = 120;
                            break;
                        default:
                            key = 8;
                            break;
                    }
                    buffer[index] = (char) (key ^ ch);
                    index = pos + 1;
                    if (length != 0) {
                        break;
                    }
                    buffer = chars;
                    pos = index;
                    index = length;
                }
            } while (length > index);
        }
        logPrefix = new String(chars).intern();
    }

    /**
     * One builder configuration serves all models, and because the field is non-final, reassigning
     * it changes parsing for every subclass at once.
     */
    protected static Gson gson = (new GsonBuilder()).a().create();

    /**
     * Final, so subclasses cannot change how the envelope is assembled and shape only the payload
     * through resolve. resolve receives this model's sessionId, while baseId goes straight into
     * the Envelope.
     */
    public final Envelope toEnvelope(String json) {
        return new Envelope(baseId, this.resolve(sessionId, json));
    }

    /**
     * Package-private, so every concrete subclass must live in cn.jpush.model to implement it.
     */
    abstract Payload resolve(long id, String json);

    public static DataModel parseByType(String json, int type) {
        Class modelClass;
        // Codes 1 to 12, 18, 19 and 23 each map to one record class, and the case order has no
        // effect; for example, type 12 parses into RecordTwelve, while 13 falls to default.
        switch(type) {
            case 1: {
                modelClass = RecordOne.class;
                break;
            }
            case 3: {
                modelClass = RecordThree.class;
                break;
            }
            case 4: {
                modelClass = RecordFour.class;
                break;
            }
            case 12: {
                modelClass = RecordTwelve.class;
                break;
            }
            case 7: {
                modelClass = RecordSeven.class;
                break;
            }
            case 5: {
                modelClass = RecordFive.class;
                break;
            }
            case 10: {
                modelClass = RecordTen.class;
                break;
            }
            case 11: {
                modelClass = RecordEleven.class;
                break;
            }
            case 6: {
                modelClass = RecordSix.class;
                break;
            }
            case 2: {
                modelClass = RecordTwo.class;
                break;
            }
            case 8: {
                modelClass = RecordEight.class;
                break;
            }
            case 9: {
                modelClass = RecordNine.class;
                break;
            }
            case 18: {
                modelClass = RecordEighteen.class;
                break;
            }
            case 23: {
                modelClass = RecordTwentyThree.class;
                break;
            }
            case 19: {
                modelClass = RecordNineteen.class;
                break;
            }
            // Unknown codes print the prefix followed by the code to standard output and return
            // null, so callers must check for null before calling toEnvelope.
            default: {
                System.out.println(new StringBuilder(DataModel.logPrefix).append(type).toString());
                return null;
            }
        }

        // The cast assumes every mapped class extends DataModel. JSON fields that the class lacks
        // are ignored by Gson, while fields absent from the JSON keep their defaults, such as the
        // zero ids.
        return (DataModel) DataModel.gson.fromJson(json, modelClass);
    }
}
