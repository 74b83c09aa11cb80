/*
 * Defines nine protobuf enums in the net package plus the single file descriptor that describes
 * them. Each constant stores two ints: its position in declaration order, and its wire number.
 * getNumber and valueOf(int) convert between a constant and its wire number, while
 * getValueDescriptor and valueOf(EnumValueDescriptor) convert through the position. The static
 * block at the end builds the file descriptor from embedded serialized data and stores it in
 * descriptor. Each enum's getDescriptor reads that field through ErrorCode.getDescriptor() and
 * takes its own entry by a fixed index, 0 for RESULT_CODE up to 8 for THIRD_CHANNEL, so those
 * indices and the constant order must match the descriptor data.
 */
package net;

import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistry;
import com.google.protobuf.Internal;
import com.google.protobuf.ProtocolMessageEnum;

/**
 * Only a holder, used statically: it has a private constructor and no instance members, and all
 * its state is the static descriptor field that the nested enums share.
 */
public final class ErrorCode {
  /**
   * Private so no instance can be created; every member used from outside is static or a nested
   * enum.
   */
  private ErrorCode() {}
  /**
   * The body is empty, so calling this leaves the registry unchanged; it exists to match the
   * library's registerAllExtensions convention.
   */
  public static void registerAllExtensions(
      ExtensionRegistry registry) {
  }
  /**
   * Protobuf enum {@code net.THIRD_CHANNEL}
   */
  public enum THIRD_CHANNEL
      implements ProtocolMessageEnum {
    /**
     * <code>THIRD_CHANNEL_SIX = 1;</code>
     */
    THIRD_CHANNEL_SIX(0, 1),
    /**
     * <code>THIRD_CHANNEL_BBQ = 2;</code>
     */
    THIRD_CHANNEL_BBQ(1, 2),
    /**
     * <code>THIRD_CHANNEL_BQD = 3;</code>
     */
    THIRD_CHANNEL_BQD(2, 3),
    /**
     * <code>THIRD_CHANNEL_F7 = 4;</code>
     */
    THIRD_CHANNEL_F7(3, 4),
    /**
     * Ends the constant list. In each constant the first argument is its position (0 to 3) and the
     * second is its wire number (1 to 4). For example, THIRD_CHANNEL_F7 is position 3 and number
     * 4, so the two always differ by one here.
     */
    ;

    /**
     * <code>THIRD_CHANNEL_SIX = 1;</code>
     */
    public static final int THIRD_CHANNEL_SIX_VALUE = 1;
    /**
     * <code>THIRD_CHANNEL_BBQ = 2;</code>
     */
    public static final int THIRD_CHANNEL_BBQ_VALUE = 2;
    /**
     * <code>THIRD_CHANNEL_BQD = 3;</code>
     */
    public static final int THIRD_CHANNEL_BQD_VALUE = 3;
    /**
     * <code>THIRD_CHANNEL_F7 = 4;</code>
     */
    public static final int THIRD_CHANNEL_F7_VALUE = 4;


    /**
     * Returns the wire number, not the position: THIRD_CHANNEL_BBQ gives 2 even though its ordinal
     * and stored index are 1.
     */
    public final int getNumber() { return value; }

    /**
     * Looks up a constant by wire number. This is the int overload, distinct from the String
     * valueOf that every Java enum inherits.
     */
    public static THIRD_CHANNEL valueOf(int value) {
      switch (value) {
        case 1: return THIRD_CHANNEL_SIX;
        case 2: return THIRD_CHANNEL_BBQ;
        case 3: return THIRD_CHANNEL_BQD;
        case 4: return THIRD_CHANNEL_F7;
        // Any number outside 1 to 4, such as 0, 5 or a negative value, yields null rather than an
        // exception, so callers must check for null before using the result.
        default: return null;
      }
    }

    /**
     * Hands out the single shared number-to-constant map, so callers working through the library's
     * EnumLiteMap interface get the same lookup as valueOf(int).
     */
    public static Internal.EnumLiteMap<THIRD_CHANNEL>
        internalGetValueMap() {
      return internalValueMap;
    }
    /**
     * Created once during enum initialization and never reassigned; it holds no table of its own
     * and forwards each lookup to valueOf(int).
     */
    private static Internal.EnumLiteMap<THIRD_CHANNEL>
        internalValueMap =
          new Internal.EnumLiteMap<THIRD_CHANNEL>() {
            // Delegates straight to valueOf(int), so an unknown number such as 7 returns null here
            // too.
            public THIRD_CHANNEL findValueByNumber(int number) {
              return THIRD_CHANNEL.valueOf(number);
            }
          };

    /**
     * Picks the descriptor value by stored position, not by wire number: THIRD_CHANNEL_BQD has
     * index 2 and number 3, so it reads getValues().get(2). Using the number would land one entry
     * too far.
     */
    public final Descriptors.EnumValueDescriptor
        getValueDescriptor() {
      return getDescriptor().getValues().get(index);
    }
    /**
     * Instance form of getDescriptor(); every constant returns the same enum descriptor.
     */
    public final Descriptors.EnumDescriptor
        getDescriptorForType() {
      return getDescriptor();
    }
    /**
     * Entry 8 of the file's enum list describes this type. Calling ErrorCode.getDescriptor() first
     * initializes the outer class, so its static block has built and stored the descriptor before
     * the list is read.
     */
    public static final Descriptors.EnumDescriptor
        getDescriptor() {
      return ErrorCode.getDescriptor().getEnumTypes().get(8);
    }

    /**
     * Cached once because values() returns a fresh array copy on every call; the array is in
     * declaration order, so VALUES[i] is the constant whose index is i.
     */
    private static final THIRD_CHANNEL[] VALUES = values();

    /**
     * Reverse of getValueDescriptor: turns a descriptor value back into a constant, using the
     * descriptor's position.
     */
    public static THIRD_CHANNEL valueOf(
        Descriptors.EnumValueDescriptor desc) {
      // Compares by identity, so a value belonging to any other enum (for example one of
      // COIN_TYPE's) is rejected even when its position would fit this array.
      if (desc.getType() != getDescriptor()) {
        throw new IllegalArgumentException(
          "EnumValueDescriptor is not for this type.");
      }
      // Works only because declaration order matches the descriptor's value order: a descriptor at
      // index 3 returns VALUES[3], which is THIRD_CHANNEL_F7.
      return VALUES[desc.getIndex()];
    }

    /**
     * Position in declaration order, 0-based; used only to index descriptor values.
     */
    private final int index;
    /**
     * Wire number returned by getNumber and matched by valueOf(int).
     */
    private final int value;

    /**
     * Called only by the four constants above, each passing its position and then its number.
     */
    private THIRD_CHANNEL(int index, int value) {
      this.index = index;
      this.value = value;
    }

    // @@protoc_insertion_point(enum_scope:net.THIRD_CHANNEL)
  }

  /**
   * Protobuf enum {@code net.COIN_TYPE}
   */
  public enum COIN_TYPE
      implements ProtocolMessageEnum {
    /**
     * <code>COIN_TYPE_CNY = 0;</code>
     */
    COIN_TYPE_CNY(0, 0),
    /**
     * <code>COIN_TYPE_USD = 1;</code>
     */
    COIN_TYPE_USD(1, 1),
    /**
     * <code>COIN_TYPE_BUK = 2;</code>
     */
    COIN_TYPE_BUK(2, 2),
    /**
     * <code>COIN_TYPE_MYR = 3;</code>
     */
    COIN_TYPE_MYR(3, 3),
    /**
     * <code>COIN_TYPE_PHP = 4;</code>
     */
    COIN_TYPE_PHP(4, 4),
    /**
     * <code>COIN_TYPE_TWD = 5;</code>
     */
    COIN_TYPE_TWD(5, 5),
    /**
     * Ends the constant list. Numbering here starts at 0, so for every constant position and
     * number coincide: COIN_TYPE_TWD is (5, 5). The two fields still have separate roles in the
     * lookup methods.
     */
    ;

    /**
     * <code>COIN_TYPE_CNY = 0;</code>
     */
    public static final int COIN_TYPE_CNY_VALUE = 0;
    /**
     * <code>COIN_TYPE_USD = 1;</code>
     */
    public static final int COIN_TYPE_USD_VALUE = 1;
    /**
     * <code>COIN_TYPE_BUK = 2;</code>
     */
    public static final int COIN_TYPE_BUK_VALUE = 2;
    /**
     * <code>COIN_TYPE_MYR = 3;</code>
     */
    public static final int COIN_TYPE_MYR_VALUE = 3;
    /**
     * <code>COIN_TYPE_PHP = 4;</code>
     */
    public static final int COIN_TYPE_PHP_VALUE = 4;
    /**
     * <code>COIN_TYPE_TWD = 5;</code>
     */
    public static final int COIN_TYPE_TWD_VALUE = 5;


    /**
     * Returns the wire number; for COIN_TYPE_MYR that is 3, which here equals its position as
     * well.
     */
    public final int getNumber() { return value; }

    /**
     * Covers numbers 0 to 5; because 0 is a real constant, a zero read from input maps to
     * COIN_TYPE_CNY rather than to null.
     */
    public static COIN_TYPE valueOf(int value) {
      switch (value) {
        case 0: return COIN_TYPE_CNY;
        case 1: return COIN_TYPE_USD;
        case 2: return COIN_TYPE_BUK;
        case 3: return COIN_TYPE_MYR;
        case 4: return COIN_TYPE_PHP;
        case 5: return COIN_TYPE_TWD;
        // Numbers 6 and up, or any negative value, return null.
        default: return null;
      }
    }

    /**
     * Returns the shared map whose lookups go through valueOf(int).
     */
    public static Internal.EnumLiteMap<COIN_TYPE>
        internalGetValueMap() {
      return internalValueMap;
    }
    /**
     * Stateless adapter created once per class load; all lookups go back to the switch in
     * valueOf(int).
     */
    private static Internal.EnumLiteMap<COIN_TYPE>
        internalValueMap =
          new Internal.EnumLiteMap<COIN_TYPE>() {
            // Same result as valueOf(int), including null for unlisted numbers.
            public COIN_TYPE findValueByNumber(int number) {
              return COIN_TYPE.valueOf(number);
            }
          };

    /**
     * Reads the descriptor value at the stored position; for COIN_TYPE_USD that is
     * getValues().get(1).
     */
    public final Descriptors.EnumValueDescriptor
        getValueDescriptor() {
      return getDescriptor().getValues().get(index);
    }
    /**
     * Returns the same descriptor as the static getDescriptor(), for callers that hold only an
     * instance.
     */
    public final Descriptors.EnumDescriptor
        getDescriptorForType() {
      return getDescriptor();
    }
    /**
     * Entry 7 of the file's enum list; the index must match where this enum sits in the descriptor
     * data.
     */
    public static final Descriptors.EnumDescriptor
        getDescriptor() {
      return ErrorCode.getDescriptor().getEnumTypes().get(7);
    }

    /**
     * One cached copy of values(), indexed by position for the descriptor-based lookup below.
     */
    private static final COIN_TYPE[] VALUES = values();

    /**
     * Converts a descriptor value of this type back to its constant.
     */
    public static COIN_TYPE valueOf(
        Descriptors.EnumValueDescriptor desc) {
      // Throws for a value from any other enum descriptor, since its index would refer to a
      // different list.
      if (desc.getType() != getDescriptor()) {
        throw new IllegalArgumentException(
          "EnumValueDescriptor is not for this type.");
      }
      // With positions 0 to 5 and an array of six constants, any descriptor that passed the type
      // check indexes inside the array.
      return VALUES[desc.getIndex()];
    }

    /**
     * Declaration position, 0 to 5.
     */
    private final int index;
    /**
     * Wire number, 0 to 5.
     */
    private final int value;

    /**
     * Stores both ints unchanged; nothing else writes these fields.
     */
    private COIN_TYPE(int index, int value) {
      this.index = index;
      this.value = value;
    }

    // @@protoc_insertion_point(enum_scope:net.COIN_TYPE)
  }

  /**
   * Protobuf enum {@code net.SERVICE_TYPE}
   */
  public enum SERVICE_TYPE
      implements ProtocolMessageEnum {
    /**
     * <code>SERVICE_TYPE_CUSTOMER = 1;</code>
     */
    SERVICE_TYPE_CUSTOMER(0, 1),
    /**
     * <code>SERVICE_TYPE_PAY = 2;</code>
     */
    SERVICE_TYPE_PAY(1, 2),
    /**
     * Only two constants: SERVICE_TYPE_CUSTOMER is (0, 1) and SERVICE_TYPE_PAY is (1, 2), so the
     * wire number is always the position plus one.
     */
    ;

    /**
     * <code>SERVICE_TYPE_CUSTOMER = 1;</code>
     */
    public static final int SERVICE_TYPE_CUSTOMER_VALUE = 1;
    /**
     * <code>SERVICE_TYPE_PAY = 2;</code>
     */
    public static final int SERVICE_TYPE_PAY_VALUE = 2;


    /**
     * Returns the wire number, 1 or 2.
     */
    public final int getNumber() { return value; }

    /**
     * Accepts exactly 1 and 2; everything else, including 0, falls to the default branch.
     */
    public static SERVICE_TYPE valueOf(int value) {
      switch (value) {
        case 1: return SERVICE_TYPE_CUSTOMER;
        case 2: return SERVICE_TYPE_PAY;
        // Returns null for every number other than 1 and 2.
        default: return null;
      }
    }

    /**
     * Exposes the shared lookup map for this enum.
     */
    public static Internal.EnumLiteMap<SERVICE_TYPE>
        internalGetValueMap() {
      return internalValueMap;
    }
    /**
     * Forwards every lookup to valueOf(int), so the map and the method cannot disagree.
     */
    private static Internal.EnumLiteMap<SERVICE_TYPE>
        internalValueMap =
          new Internal.EnumLiteMap<SERVICE_TYPE>() {
            // Returns null for any number other than 1 or 2, as valueOf(int) does.
            public SERVICE_TYPE findValueByNumber(int number) {
              return SERVICE_TYPE.valueOf(number);
            }
          };

    /**
     * Uses the position: SERVICE_TYPE_PAY reads getValues().get(1), not get(2).
     */
    public final Descriptors.EnumValueDescriptor
        getValueDescriptor() {
      return getDescriptor().getValues().get(index);
    }
    /**
     * Instance form; both constants return one shared descriptor.
     */
    public final Descriptors.EnumDescriptor
        getDescriptorForType() {
      return getDescriptor();
    }
    /**
     * Entry 6 of the file's enum list.
     */
    public static final Descriptors.EnumDescriptor
        getDescriptor() {
      return ErrorCode.getDescriptor().getEnumTypes().get(6);
    }

    /**
     * Two-element cache of values() in declaration order.
     */
    private static final SERVICE_TYPE[] VALUES = values();

    /**
     * Inverse of getValueDescriptor for this enum.
     */
    public static SERVICE_TYPE valueOf(
        Descriptors.EnumValueDescriptor desc) {
      // Rejects descriptor values that belong to any other enum type.
      if (desc.getType() != getDescriptor()) {
        throw new IllegalArgumentException(
          "EnumValueDescriptor is not for this type.");
      }
      // A descriptor index of 0 gives SERVICE_TYPE_CUSTOMER, and 1 gives SERVICE_TYPE_PAY.
      return VALUES[desc.getIndex()];
    }

    /**
     * Position in declaration order.
     */
    private final int index;
    /**
     * Wire number.
     */
    private final int value;

    /**
     * Invoked once for each of the two constants.
     */
    private SERVICE_TYPE(int index, int value) {
      this.index = index;
      this.value = value;
    }

    // @@protoc_insertion_point(enum_scope:net.SERVICE_TYPE)
  }

  /**
   * Protobuf enum {@code net.SERVICE_FID}
   */
  public enum SERVICE_FID
      implements ProtocolMessageEnum {
    /**
     * <code>SERVICE_FID_BEGIN = 9999;</code>
     */
    SERVICE_FID_BEGIN(0, 9999),
    /**
     * <code>SERVICE_FID_UNIQUE = 10000;</code>
     */
    SERVICE_FID_UNIQUE(1, 10000),
    /**
     * <code>SERVICE_FID_PAY = 10001;</code>
     */
    SERVICE_FID_PAY(2, 10001),
    /**
     * <code>SERVICE_FID_C01 = 10010;</code>
     */
    SERVICE_FID_C01(3, 10010),
    /**
     * Positions are 0 to 3, but wire numbers are large and not contiguous: 9999, 10000, 10001 and
     * 10010. Position and number are unrelated here, so the two fields must not be swapped.
     */
    ;

    /**
     * <code>SERVICE_FID_BEGIN = 9999;</code>
     */
    public static final int SERVICE_FID_BEGIN_VALUE = 9999;
    /**
     * <code>SERVICE_FID_UNIQUE = 10000;</code>
     */
    public static final int SERVICE_FID_UNIQUE_VALUE = 10000;
    /**
     * <code>SERVICE_FID_PAY = 10001;</code>
     */
    public static final int SERVICE_FID_PAY_VALUE = 10001;
    /**
     * <code>SERVICE_FID_C01 = 10010;</code>
     */
    public static final int SERVICE_FID_C01_VALUE = 10010;


    /**
     * Returns the large wire number; for SERVICE_FID_PAY that is 10001 while its position is 2.
     */
    public final int getNumber() { return value; }

    /**
     * The switch lists exactly the four numbers. Gaps such as 10002 to 10009 have no constant, so
     * position arithmetic cannot replace this lookup.
     */
    public static SERVICE_FID valueOf(int value) {
      switch (value) {
        case 9999: return SERVICE_FID_BEGIN;
        case 10000: return SERVICE_FID_UNIQUE;
        case 10001: return SERVICE_FID_PAY;
        case 10010: return SERVICE_FID_C01;
        // Null for every other value, including the gap numbers 10002 to 10009 and anything below
        // 9999.
        default: return null;
      }
    }

    /**
     * Exposes the shared number lookup.
     */
    public static Internal.EnumLiteMap<SERVICE_FID>
        internalGetValueMap() {
      return internalValueMap;
    }
    /**
     * Delegates to valueOf(int), so the same four numbers resolve and all others give null.
     */
    private static Internal.EnumLiteMap<SERVICE_FID>
        internalValueMap =
          new Internal.EnumLiteMap<SERVICE_FID>() {
            // For example, 10010 gives SERVICE_FID_C01 and 10005 gives null.
            public SERVICE_FID findValueByNumber(int number) {
              return SERVICE_FID.valueOf(number);
            }
          };

    /**
     * Indexing by number here would overflow the list, which is why the stored position is used:
     * SERVICE_FID_C01 reads get(3), not get(10010).
     */
    public final Descriptors.EnumValueDescriptor
        getValueDescriptor() {
      return getDescriptor().getValues().get(index);
    }
    /**
     * Same descriptor for every constant of this enum.
     */
    public final Descriptors.EnumDescriptor
        getDescriptorForType() {
      return getDescriptor();
    }
    /**
     * Entry 5 of the file's enum list.
     */
    public static final Descriptors.EnumDescriptor
        getDescriptor() {
      return ErrorCode.getDescriptor().getEnumTypes().get(5);
    }

    /**
     * Cached declaration-order array of four constants.
     */
    private static final SERVICE_FID[] VALUES = values();

    /**
     * Maps a descriptor value back through its position, never through its number.
     */
    public static SERVICE_FID valueOf(
        Descriptors.EnumValueDescriptor desc) {
      // Identity check against this enum's own descriptor; a mismatch throws before any array
      // access.
      if (desc.getType() != getDescriptor()) {
        throw new IllegalArgumentException(
          "EnumValueDescriptor is not for this type.");
      }
      // A descriptor with index 1 yields SERVICE_FID_UNIQUE (number 10000).
      return VALUES[desc.getIndex()];
    }

    /**
     * Position 0 to 3 in declaration order.
     */
    private final int index;
    /**
     * Wire number from 9999 to 10010, with gaps.
     */
    private final int value;

    /**
     * Each constant passes its position first, then its wire number.
     */
    private SERVICE_FID(int index, int value) {
      this.index = index;
      this.value = value;
    }

    // @@protoc_insertion_point(enum_scope:net.SERVICE_FID)
  }

  /**
   * Protobuf enum {@code net.FREEZE_MONEY_TYPE}
   */
  public enum FREEZE_MONEY_TYPE
      implements ProtocolMessageEnum {
    /**
     * <code>FREEZE_MONEY_TYPE_RECHARGE = 1;</code>
     */
    FREEZE_MONEY_TYPE_RECHARGE(0, 1),
    /**
     * <code>FREEZE_MONEY_TYPE_WITHDRAW = 2;</code>
     */
    FREEZE_MONEY_TYPE_WITHDRAW(1, 2),
    /**
     * <code>FREEZE_MONEY_TYPE_USER_RECHARGE = 3;</code>
     */
    FREEZE_MONEY_TYPE_USER_RECHARGE(2, 3),
    /**
     * <code>FREEZE_MONEY_TYPE_USER_WITHDRAW = 4;</code>
     */
    FREEZE_MONEY_TYPE_USER_WITHDRAW(3, 4),
    /**
     * <code>FREEZE_MONEY_TYPE_ORDER_BACK = 5;</code>
     */
    FREEZE_MONEY_TYPE_ORDER_BACK(4, 5),
    /**
     * <code>FREEZE_MONEY_TYPE_GOODS = 6;</code>
     */
    FREEZE_MONEY_TYPE_GOODS(5, 6),
    /**
     * <code>FREEZE_MONEY_TYPE_GOODS_WITHDRAW = 7;</code>
     */
    FREEZE_MONEY_TYPE_GOODS_WITHDRAW(6, 7),
    /**
     * Ends the constant list. Positions run 0 to 6 and wire numbers 1 to 7, so
     * FREEZE_MONEY_TYPE_GOODS_WITHDRAW is (6, 7).
     */
    ;

    /**
     * <code>FREEZE_MONEY_TYPE_RECHARGE = 1;</code>
     */
    public static final int FREEZE_MONEY_TYPE_RECHARGE_VALUE = 1;
    /**
     * <code>FREEZE_MONEY_TYPE_WITHDRAW = 2;</code>
     */
    public static final int FREEZE_MONEY_TYPE_WITHDRAW_VALUE = 2;
    /**
     * <code>FREEZE_MONEY_TYPE_USER_RECHARGE = 3;</code>
     */
    public static final int FREEZE_MONEY_TYPE_USER_RECHARGE_VALUE = 3;
    /**
     * <code>FREEZE_MONEY_TYPE_USER_WITHDRAW = 4;</code>
     */
    public static final int FREEZE_MONEY_TYPE_USER_WITHDRAW_VALUE = 4;
    /**
     * <code>FREEZE_MONEY_TYPE_ORDER_BACK = 5;</code>
     */
    public static final int FREEZE_MONEY_TYPE_ORDER_BACK_VALUE = 5;
    /**
     * <code>FREEZE_MONEY_TYPE_GOODS = 6;</code>
     */
    public static final int FREEZE_MONEY_TYPE_GOODS_VALUE = 6;
    /**
     * <code>FREEZE_MONEY_TYPE_GOODS_WITHDRAW = 7;</code>
     */
    public static final int FREEZE_MONEY_TYPE_GOODS_WITHDRAW_VALUE = 7;


    /**
     * Returns the wire number; FREEZE_MONEY_TYPE_ORDER_BACK gives 5 while its position is 4.
     */
    public final int getNumber() { return value; }

    /**
     * Resolves wire numbers 1 through 7, one case for each constant.
     */
    public static FREEZE_MONEY_TYPE valueOf(int value) {
      switch (value) {
        case 1: return FREEZE_MONEY_TYPE_RECHARGE;
        case 2: return FREEZE_MONEY_TYPE_WITHDRAW;
        case 3: return FREEZE_MONEY_TYPE_USER_RECHARGE;
        case 4: return FREEZE_MONEY_TYPE_USER_WITHDRAW;
        case 5: return FREEZE_MONEY_TYPE_ORDER_BACK;
        case 6: return FREEZE_MONEY_TYPE_GOODS;
        case 7: return FREEZE_MONEY_TYPE_GOODS_WITHDRAW;
        // 0, 8 and above, and negative numbers all return null.
        default: return null;
      }
    }

    /**
     * Returns the shared map built once below.
     */
    public static Internal.EnumLiteMap<FREEZE_MONEY_TYPE>
        internalGetValueMap() {
      return internalValueMap;
    }
    /**
     * Anonymous map forwarding each lookup to valueOf(int); it keeps no state of its own.
     */
    private static Internal.EnumLiteMap<FREEZE_MONEY_TYPE>
        internalValueMap =
          new Internal.EnumLiteMap<FREEZE_MONEY_TYPE>() {
            // Gives the same results as valueOf(int), so 3 resolves to
            // FREEZE_MONEY_TYPE_USER_RECHARGE.
            public FREEZE_MONEY_TYPE findValueByNumber(int number) {
              return FREEZE_MONEY_TYPE.valueOf(number);
            }
          };

    /**
     * Uses the position: FREEZE_MONEY_TYPE_GOODS has index 5 and reads getValues().get(5) even
     * though its number is 6.
     */
    public final Descriptors.EnumValueDescriptor
        getValueDescriptor() {
      return getDescriptor().getValues().get(index);
    }
    /**
     * Instance access to the enum descriptor shared by all seven constants.
     */
    public final Descriptors.EnumDescriptor
        getDescriptorForType() {
      return getDescriptor();
    }
    /**
     * Entry 4 of the file's enum list.
     */
    public static final Descriptors.EnumDescriptor
        getDescriptor() {
      return ErrorCode.getDescriptor().getEnumTypes().get(4);
    }

    /**
     * Declaration-order copy of the seven constants, taken once.
     */
    private static final FREEZE_MONEY_TYPE[] VALUES = values();

    /**
     * Turns a descriptor value back into a constant by its position.
     */
    public static FREEZE_MONEY_TYPE valueOf(
        Descriptors.EnumValueDescriptor desc) {
      // A descriptor value from another enum throws here rather than returning an unrelated
      // constant.
      if (desc.getType() != getDescriptor()) {
        throw new IllegalArgumentException(
          "EnumValueDescriptor is not for this type.");
      }
      // A descriptor index of 6 yields FREEZE_MONEY_TYPE_GOODS_WITHDRAW.
      return VALUES[desc.getIndex()];
    }

    /**
     * Position 0 to 6.
     */
    private final int index;
    /**
     * Wire number 1 to 7.
     */
    private final int value;

    /**
     * Runs once per constant during enum initialization.
     */
    private FREEZE_MONEY_TYPE(int index, int value) {
      this.index = index;
      this.value = value;
    }

    // @@protoc_insertion_point(enum_scope:net.FREEZE_MONEY_TYPE)
  }

  /**
   * Protobuf enum {@code net.MONEY_TYPE}
   */
  public enum MONEY_TYPE
      implements ProtocolMessageEnum {
    /**
     * <code>MONEY_TYPE_TRANSFER_BYCODE = 1;</code>
     */
    MONEY_TYPE_TRANSFER_BYCODE(0, 1),
    /**
     * <code>MONEY_TYPE_TRANSFER = 2;</code>
     */
    MONEY_TYPE_TRANSFER(1, 2),
    /**
     * <code>MONEY_TYPE_REDBAG = 3;</code>
     */
    MONEY_TYPE_REDBAG(2, 3),
    /**
     * <code>MONEY_TYPE_RECHARGE = 4;</code>
     */
    MONEY_TYPE_RECHARGE(3, 4),
    /**
     * <code>MONEY_TYPE_WITHDRAW = 5;</code>
     */
    MONEY_TYPE_WITHDRAW(4, 5),
    /**
     * <code>MONEY_TYPE_REDBAG_BACK = 6;</code>
     */
    MONEY_TYPE_REDBAG_BACK(5, 6),
    /**
     * <code>MONEY_TYPE_GOODS = 7;</code>
     */
    MONEY_TYPE_GOODS(6, 7),
    /**
     * <code>MONEY_TYPE_ORDER_BACK = 8;</code>
     */
    MONEY_TYPE_ORDER_BACK(7, 8),
    /**
     * <code>MONEY_TYPE_TRANSFER_BYNO = 9;</code>
     */
    MONEY_TYPE_TRANSFER_BYNO(8, 9),
    /**
     * <code>MONEY_TYPE_EXCHANGE = 10;</code>
     */
    MONEY_TYPE_EXCHANGE(9, 10),
    /**
     * <code>MONEY_TYPE_THIRD_PAY = 11;</code>
     */
    MONEY_TYPE_THIRD_PAY(10, 11),
    /**
     * <code>MONEY_TYPE_BACKSITE_OPER = 12;</code>
     */
    MONEY_TYPE_BACKSITE_OPER(11, 12),
    /**
     * <code>MONEY_TYPE_SIGNIN = 13;</code>
     */
    MONEY_TYPE_SIGNIN(12, 13),
    /**
     * <code>MONEY_TYPE_EXCHANGE_GOODS = 14;</code>
     */
    MONEY_TYPE_EXCHANGE_GOODS(13, 14),
    /**
     * <code>MONEY_TYPE_ROOM_SPEAK = 15;</code>
     */
    MONEY_TYPE_ROOM_SPEAK(14, 15),
    /**
     * <code>MONEY_TYPE_WATCH_MATCH = 16;</code>
     */
    MONEY_TYPE_WATCH_MATCH(15, 16),
    /**
     * <code>MONEY_TYPE_VIP_REWARD = 17;</code>
     */
    MONEY_TYPE_VIP_REWARD(16, 17),
    /**
     * <code>MONEY_TYPE_INVITE_REWARD = 18;</code>
     */
    MONEY_TYPE_INVITE_REWARD(17, 18),
    /**
     * Ends the constant list. Eighteen constants with positions 0 to 17 and wire numbers 1 to 18;
     * MONEY_TYPE_INVITE_REWARD is (17, 18).
     */
    ;

    /**
     * <code>MONEY_TYPE_TRANSFER_BYCODE = 1;</code>
     */
    public static final int MONEY_TYPE_TRANSFER_BYCODE_VALUE = 1;
    /**
     * <code>MONEY_TYPE_TRANSFER = 2;</code>
     */
    public static final int MONEY_TYPE_TRANSFER_VALUE = 2;
    /**
     * <code>MONEY_TYPE_REDBAG = 3;</code>
     */
    public static final int MONEY_TYPE_REDBAG_VALUE = 3;
    /**
     * <code>MONEY_TYPE_RECHARGE = 4;</code>
     */
    public static final int MONEY_TYPE_RECHARGE_VALUE = 4;
    /**
     * <code>MONEY_TYPE_WITHDRAW = 5;</code>
     */
    public static final int MONEY_TYPE_WITHDRAW_VALUE = 5;
    /**
     * <code>MONEY_TYPE_REDBAG_BACK = 6;</code>
     */
    public static final int MONEY_TYPE_REDBAG_BACK_VALUE = 6;
    /**
     * <code>MONEY_TYPE_GOODS = 7;</code>
     */
    public static final int MONEY_TYPE_GOODS_VALUE = 7;
    /**
     * <code>MONEY_TYPE_ORDER_BACK = 8;</code>
     */
    public static final int MONEY_TYPE_ORDER_BACK_VALUE = 8;
    /**
     * <code>MONEY_TYPE_TRANSFER_BYNO = 9;</code>
     */
    public static final int MONEY_TYPE_TRANSFER_BYNO_VALUE = 9;
    /**
     * <code>MONEY_TYPE_EXCHANGE = 10;</code>
     */
    public static final int MONEY_TYPE_EXCHANGE_VALUE = 10;
    /**
     * <code>MONEY_TYPE_THIRD_PAY = 11;</code>
     */
    public static final int MONEY_TYPE_THIRD_PAY_VALUE = 11;
    /**
     * <code>MONEY_TYPE_BACKSITE_OPER = 12;</code>
     */
    public static final int MONEY_TYPE_BACKSITE_OPER_VALUE = 12;
    /**
     * <code>MONEY_TYPE_SIGNIN = 13;</code>
     */
    public static final int MONEY_TYPE_SIGNIN_VALUE = 13;
    /**
     * <code>MONEY_TYPE_EXCHANGE_GOODS = 14;</code>
     */
    public static final int MONEY_TYPE_EXCHANGE_GOODS_VALUE = 14;
    /**
     * <code>MONEY_TYPE_ROOM_SPEAK = 15;</code>
     */
    public static final int MONEY_TYPE_ROOM_SPEAK_VALUE = 15;
    /**
     * <code>MONEY_TYPE_WATCH_MATCH = 16;</code>
     */
    public static final int MONEY_TYPE_WATCH_MATCH_VALUE = 16;
    /**
     * <code>MONEY_TYPE_VIP_REWARD = 17;</code>
     */
    public static final int MONEY_TYPE_VIP_REWARD_VALUE = 17;
    /**
     * <code>MONEY_TYPE_INVITE_REWARD = 18;</code>
     */
    public static final int MONEY_TYPE_INVITE_REWARD_VALUE = 18;


    /**
     * Returns the wire number; MONEY_TYPE_EXCHANGE gives 10 while its position is 9.
     */
    public final int getNumber() { return value; }

    /**
     * Resolves wire numbers 1 to 18, one case for each constant.
     */
    public static MONEY_TYPE valueOf(int value) {
      switch (value) {
        case 1: return MONEY_TYPE_TRANSFER_BYCODE;
        case 2: return MONEY_TYPE_TRANSFER;
        case 3: return MONEY_TYPE_REDBAG;
        case 4: return MONEY_TYPE_RECHARGE;
        case 5: return MONEY_TYPE_WITHDRAW;
        case 6: return MONEY_TYPE_REDBAG_BACK;
        case 7: return MONEY_TYPE_GOODS;
        case 8: return MONEY_TYPE_ORDER_BACK;
        case 9: return MONEY_TYPE_TRANSFER_BYNO;
        case 10: return MONEY_TYPE_EXCHANGE;
        case 11: return MONEY_TYPE_THIRD_PAY;
        case 12: return MONEY_TYPE_BACKSITE_OPER;
        case 13: return MONEY_TYPE_SIGNIN;
        case 14: return MONEY_TYPE_EXCHANGE_GOODS;
        case 15: return MONEY_TYPE_ROOM_SPEAK;
        case 16: return MONEY_TYPE_WATCH_MATCH;
        case 17: return MONEY_TYPE_VIP_REWARD;
        case 18: return MONEY_TYPE_INVITE_REWARD;
        // 0, 19 and above, and negatives return null; callers decoding stored or received numbers
        // must handle that.
        default: return null;
      }
    }

    /**
     * Returns the single map that routes lookups through valueOf(int).
     */
    public static Internal.EnumLiteMap<MONEY_TYPE>
        internalGetValueMap() {
      return internalValueMap;
    }
    /**
     * Initialized once; forwards each lookup to the switch in valueOf(int).
     */
    private static Internal.EnumLiteMap<MONEY_TYPE>
        internalValueMap =
          new Internal.EnumLiteMap<MONEY_TYPE>() {
            // For example, 13 resolves to MONEY_TYPE_SIGNIN and 19 to null.
            public MONEY_TYPE findValueByNumber(int number) {
              return MONEY_TYPE.valueOf(number);
            }
          };

    /**
     * Uses the position: MONEY_TYPE_VIP_REWARD has index 16 and reads getValues().get(16), not
     * get(17).
     */
    public final Descriptors.EnumValueDescriptor
        getValueDescriptor() {
      return getDescriptor().getValues().get(index);
    }
    /**
     * Returns the shared enum descriptor from an instance.
     */
    public final Descriptors.EnumDescriptor
        getDescriptorForType() {
      return getDescriptor();
    }
    /**
     * Entry 3 of the file's enum list.
     */
    public static final Descriptors.EnumDescriptor
        getDescriptor() {
      return ErrorCode.getDescriptor().getEnumTypes().get(3);
    }

    /**
     * Cached declaration-order array; positions 0 to 17 index it directly.
     */
    private static final MONEY_TYPE[] VALUES = values();

    /**
     * Reverse lookup from a descriptor value to its constant.
     */
    public static MONEY_TYPE valueOf(
        Descriptors.EnumValueDescriptor desc) {
      // Guards against descriptor values from any other enum type.
      if (desc.getType() != getDescriptor()) {
        throw new IllegalArgumentException(
          "EnumValueDescriptor is not for this type.");
      }
      // A descriptor index of 0 gives MONEY_TYPE_TRANSFER_BYCODE (number 1).
      return VALUES[desc.getIndex()];
    }

    /**
     * Position in declaration order, 0 to 17.
     */
    private final int index;
    /**
     * Wire number, 1 to 18.
     */
    private final int value;

    /**
     * Each constant supplies its position and then its wire number.
     */
    private MONEY_TYPE(int index, int value) {
      this.index = index;
      this.value = value;
    }

    // @@protoc_insertion_point(enum_scope:net.MONEY_TYPE)
  }

  /**
   * Protobuf enum {@code net.PUSH_CHANNEL}
   */
  public enum PUSH_CHANNEL
      implements ProtocolMessageEnum {
    /**
     * <code>PUSH_CHANNEL_JG = 1;</code>
     */
    PUSH_CHANNEL_JG(0, 1),
    /**
     * <code>PUSH_CHANNEL_HW = 2;</code>
     */
    PUSH_CHANNEL_HW(1, 2),
    /**
     * <code>PUSH_CHANNEL_XM = 3;</code>
     */
    PUSH_CHANNEL_XM(2, 3),
    /**
     * <code>PUSH_CHANNEL_IOS = 4;</code>
     */
    PUSH_CHANNEL_IOS(3, 4),
    /**
     * <code>PUSH_CHANNEL_IOS_AUTHKEY = 5;</code>
     */
    PUSH_CHANNEL_IOS_AUTHKEY(4, 5),
    /**
     * <code>PUSH_CHANNEL_67JG = 6;</code>
     */
    PUSH_CHANNEL_67JG(5, 6),
    /**
     * Ends the constant list. Positions run 0 to 5 and wire numbers 1 to 6, so PUSH_CHANNEL_67JG
     * is (5, 6).
     */
    ;

    /**
     * <code>PUSH_CHANNEL_JG = 1;</code>
     */
    public static final int PUSH_CHANNEL_JG_VALUE = 1;
    /**
     * <code>PUSH_CHANNEL_HW = 2;</code>
     */
    public static final int PUSH_CHANNEL_HW_VALUE = 2;
    /**
     * <code>PUSH_CHANNEL_XM = 3;</code>
     */
    public static final int PUSH_CHANNEL_XM_VALUE = 3;
    /**
     * <code>PUSH_CHANNEL_IOS = 4;</code>
     */
    public static final int PUSH_CHANNEL_IOS_VALUE = 4;
    /**
     * <code>PUSH_CHANNEL_IOS_AUTHKEY = 5;</code>
     */
    public static final int PUSH_CHANNEL_IOS_AUTHKEY_VALUE = 5;
    /**
     * <code>PUSH_CHANNEL_67JG = 6;</code>
     */
    public static final int PUSH_CHANNEL_67JG_VALUE = 6;


    /**
     * Returns the wire number; PUSH_CHANNEL_IOS gives 4 while its position is 3.
     */
    public final int getNumber() { return value; }

    /**
     * Resolves wire numbers 1 to 6.
     */
    public static PUSH_CHANNEL valueOf(int value) {
      switch (value) {
        case 1: return PUSH_CHANNEL_JG;
        case 2: return PUSH_CHANNEL_HW;
        case 3: return PUSH_CHANNEL_XM;
        case 4: return PUSH_CHANNEL_IOS;
        case 5: return PUSH_CHANNEL_IOS_AUTHKEY;
        case 6: return PUSH_CHANNEL_67JG;
        // Numbers outside 1 to 6 return null.
        default: return null;
      }
    }

    /**
     * Returns the shared number-to-constant map.
     */
    public static Internal.EnumLiteMap<PUSH_CHANNEL>
        internalGetValueMap() {
      return internalValueMap;
    }
    /**
     * Stateless delegate to valueOf(int), created once.
     */
    private static Internal.EnumLiteMap<PUSH_CHANNEL>
        internalValueMap =
          new Internal.EnumLiteMap<PUSH_CHANNEL>() {
            // Returns the same result as valueOf(int); 5 resolves to PUSH_CHANNEL_IOS_AUTHKEY.
            public PUSH_CHANNEL findValueByNumber(int number) {
              return PUSH_CHANNEL.valueOf(number);
            }
          };

    /**
     * Reads the descriptor value by position: PUSH_CHANNEL_HW has index 1, so it reads get(1).
     */
    public final Descriptors.EnumValueDescriptor
        getValueDescriptor() {
      return getDescriptor().getValues().get(index);
    }
    /**
     * Instance form of the static getDescriptor().
     */
    public final Descriptors.EnumDescriptor
        getDescriptorForType() {
      return getDescriptor();
    }
    /**
     * Entry 2 of the file's enum list.
     */
    public static final Descriptors.EnumDescriptor
        getDescriptor() {
      return ErrorCode.getDescriptor().getEnumTypes().get(2);
    }

    /**
     * One copy of values(), held for index-based lookup.
     */
    private static final PUSH_CHANNEL[] VALUES = values();

    /**
     * Converts a descriptor value of this enum back to its constant.
     */
    public static PUSH_CHANNEL valueOf(
        Descriptors.EnumValueDescriptor desc) {
      // Identity check; a value from another enum type throws.
      if (desc.getType() != getDescriptor()) {
        throw new IllegalArgumentException(
          "EnumValueDescriptor is not for this type.");
      }
      // A descriptor index of 2 yields PUSH_CHANNEL_XM.
      return VALUES[desc.getIndex()];
    }

    /**
     * Position 0 to 5.
     */
    private final int index;
    /**
     * Wire number 1 to 6.
     */
    private final int value;

    /**
     * Called for each of the six constants when the enum initializes.
     */
    private PUSH_CHANNEL(int index, int value) {
      this.index = index;
      this.value = value;
    }

    // @@protoc_insertion_point(enum_scope:net.PUSH_CHANNEL)
  }

  /**
   * Protobuf enum {@code net.MESSAGE_TYPE}
   */
  public enum MESSAGE_TYPE
      implements ProtocolMessageEnum {
    /**
     * <code>MESSAGE_TYPE_TXT = 1;</code>
     */
    MESSAGE_TYPE_TXT(0, 1),
    /**
     * <code>MESSAGE_TYPE_VOICE = 2;</code>
     */
    MESSAGE_TYPE_VOICE(1, 2),
    /**
     * <code>MESSAGE_TYPE_VIDEO = 3;</code>
     */
    MESSAGE_TYPE_VIDEO(2, 3),
    /**
     * <code>MESSAGE_TYPE_IMAGE = 4;</code>
     */
    MESSAGE_TYPE_IMAGE(3, 4),
    /**
     * <code>MESSAGE_TYPE_REDBAG = 5;</code>
     */
    MESSAGE_TYPE_REDBAG(4, 5),
    /**
     * <code>MESSAGE_TYPE_SHARE_LINK = 6;</code>
     */
    MESSAGE_TYPE_SHARE_LINK(5, 6),
    /**
     * <code>MESSAGE_TYPE_CARD = 7;</code>
     */
    MESSAGE_TYPE_CARD(6, 7),
    /**
     * <code>MESSAGE_TYPE_GET_REDBAG = 8;</code>
     */
    MESSAGE_TYPE_GET_REDBAG(7, 8),
    /**
     * <code>MESSAGE_TYPE_VOICE_CHAT_START = 9;</code>
     */
    MESSAGE_TYPE_VOICE_CHAT_START(8, 9),
    /**
     * <code>MESSAGE_TYPE_TRANS_MONEY = 10;</code>
     */
    MESSAGE_TYPE_TRANS_MONEY(9, 10),
    /**
     * <code>MESSAGE_TYPE_GROUP_CARD = 11;</code>
     */
    MESSAGE_TYPE_GROUP_CARD(10, 11),
    /**
     * <code>MESSAGE_TYPE_WITHDRAW_CHATMSG = 12;</code>
     */
    MESSAGE_TYPE_WITHDRAW_CHATMSG(11, 12),
    /**
     * <code>MESSAGE_TYPE_CONFIRM_ORDER = 13;</code>
     */
    MESSAGE_TYPE_CONFIRM_ORDER(12, 13),
    /**
     * <code>MESSAGE_TYPE_SERVER_TXT = 14;</code>
     */
    MESSAGE_TYPE_SERVER_TXT(13, 14),
    /**
     * <code>MESSAGE_TYPE_FILE = 15;</code>
     */
    MESSAGE_TYPE_FILE(14, 15),
    /**
     * <code>MESSAGE_TYPE_AT = 16;</code>
     */
    MESSAGE_TYPE_AT(15, 16),
    /**
     * <code>MESSAGE_TYPE_MONEY_LOG = 17;</code>
     */
    MESSAGE_TYPE_MONEY_LOG(16, 17),
    /**
     * <code>MESSAGE_TYPE_PROGRAME = 18;</code>
     */
    MESSAGE_TYPE_PROGRAME(17, 18),
    /**
     * <code>MESSAGE_TYPE_AD = 19;</code>
     */
    MESSAGE_TYPE_AD(18, 19),
    /**
     * <code>MESSAGE_TYPE_VOICE_CHAT1 = 102;</code>
     */
    MESSAGE_TYPE_VOICE_CHAT1(19, 102),
    /**
     * <code>MESSAGE_TYPE_CENTER_TIP = 10000;</code>
     */
    MESSAGE_TYPE_CENTER_TIP(20, 10000),
    /**
     * <code>MESSAGE_TYPE_CENTER_TIP_CONFIRM = 10001;</code>
     */
    MESSAGE_TYPE_CENTER_TIP_CONFIRM(21, 10001),
    /**
     * <code>MESSAGE_TYPE_CENTER_TIP_CONFIRM1 = 10002;</code>
     */
    MESSAGE_TYPE_CENTER_TIP_CONFIRM1(22, 10002),
    /**
     * <code>MESSAGE_TYPE_CENTER_TIP_CONFIRM2 = 10003;</code>
     */
    MESSAGE_TYPE_CENTER_TIP_CONFIRM2(23, 10003),
    /**
     * <code>MESSAGE_TYPE_CENTER_TIP_GROUP_CODE = 10011;</code>
     */
    MESSAGE_TYPE_CENTER_TIP_GROUP_CODE(24, 10011),
    /**
     * <code>MESSAGE_TYPE_CENTER_TIP_AGORO = 20000;</code>
     */
    MESSAGE_TYPE_CENTER_TIP_AGORO(25, 20000),
    /**
     * Ends the constant list. Positions are contiguous (0 to 25), but wire numbers jump: 1 to 19,
     * then 102, then 10000 to 10003, 10011 and 20000. MESSAGE_TYPE_CENTER_TIP_AGORO is (25,
     * 20000).
     */
    ;

    /**
     * <code>MESSAGE_TYPE_TXT = 1;</code>
     */
    public static final int MESSAGE_TYPE_TXT_VALUE = 1;
    /**
     * <code>MESSAGE_TYPE_VOICE = 2;</code>
     */
    public static final int MESSAGE_TYPE_VOICE_VALUE = 2;
    /**
     * <code>MESSAGE_TYPE_VIDEO = 3;</code>
     */
    public static final int MESSAGE_TYPE_VIDEO_VALUE = 3;
    /**
     * <code>MESSAGE_TYPE_IMAGE = 4;</code>
     */
    public static final int MESSAGE_TYPE_IMAGE_VALUE = 4;
    /**
     * <code>MESSAGE_TYPE_REDBAG = 5;</code>
     */
    public static final int MESSAGE_TYPE_REDBAG_VALUE = 5;
    /**
     * <code>MESSAGE_TYPE_SHARE_LINK = 6;</code>
     */
    public static final int MESSAGE_TYPE_SHARE_LINK_VALUE = 6;
    /**
     * <code>MESSAGE_TYPE_CARD = 7;</code>
     */
    public static final int MESSAGE_TYPE_CARD_VALUE = 7;
    /**
     * <code>MESSAGE_TYPE_GET_REDBAG = 8;</code>
     */
    public static final int MESSAGE_TYPE_GET_REDBAG_VALUE = 8;
    /**
     * <code>MESSAGE_TYPE_VOICE_CHAT_START = 9;</code>
     */
    public static final int MESSAGE_TYPE_VOICE_CHAT_START_VALUE = 9;
    /**
     * <code>MESSAGE_TYPE_TRANS_MONEY = 10;</code>
     */
    public static final int MESSAGE_TYPE_TRANS_MONEY_VALUE = 10;
    /**
     * <code>MESSAGE_TYPE_GROUP_CARD = 11;</code>
     */
    public static final int MESSAGE_TYPE_GROUP_CARD_VALUE = 11;
    /**
     * <code>MESSAGE_TYPE_WITHDRAW_CHATMSG = 12;</code>
     */
    public static final int MESSAGE_TYPE_WITHDRAW_CHATMSG_VALUE = 12;
    /**
     * <code>MESSAGE_TYPE_CONFIRM_ORDER = 13;</code>
     */
    public static final int MESSAGE_TYPE_CONFIRM_ORDER_VALUE = 13;
    /**
     * <code>MESSAGE_TYPE_SERVER_TXT = 14;</code>
     */
    public static final int MESSAGE_TYPE_SERVER_TXT_VALUE = 14;
    /**
     * <code>MESSAGE_TYPE_FILE = 15;</code>
     */
    public static final int MESSAGE_TYPE_FILE_VALUE = 15;
    /**
     * <code>MESSAGE_TYPE_AT = 16;</code>
     */
    public static final int MESSAGE_TYPE_AT_VALUE = 16;
    /**
     * <code>MESSAGE_TYPE_MONEY_LOG = 17;</code>
     */
    public static final int MESSAGE_TYPE_MONEY_LOG_VALUE = 17;
    /**
     * <code>MESSAGE_TYPE_PROGRAME = 18;</code>
     */
    public static final int MESSAGE_TYPE_PROGRAME_VALUE = 18;
    /**
     * <code>MESSAGE_TYPE_AD = 19;</code>
     */
    public static final int MESSAGE_TYPE_AD_VALUE = 19;
    /**
     * <code>MESSAGE_TYPE_VOICE_CHAT1 = 102;</code>
     */
    public static final int MESSAGE_TYPE_VOICE_CHAT1_VALUE = 102;
    /**
     * <code>MESSAGE_TYPE_CENTER_TIP = 10000;</code>
     */
    public static final int MESSAGE_TYPE_CENTER_TIP_VALUE = 10000;
    /**
     * <code>MESSAGE_TYPE_CENTER_TIP_CONFIRM = 10001;</code>
     */
    public static final int MESSAGE_TYPE_CENTER_TIP_CONFIRM_VALUE = 10001;
    /**
     * <code>MESSAGE_TYPE_CENTER_TIP_CONFIRM1 = 10002;</code>
     */
    public static final int MESSAGE_TYPE_CENTER_TIP_CONFIRM1_VALUE = 10002;
    /**
     * <code>MESSAGE_TYPE_CENTER_TIP_CONFIRM2 = 10003;</code>
     */
    public static final int MESSAGE_TYPE_CENTER_TIP_CONFIRM2_VALUE = 10003;
    /**
     * <code>MESSAGE_TYPE_CENTER_TIP_GROUP_CODE = 10011;</code>
     */
    public static final int MESSAGE_TYPE_CENTER_TIP_GROUP_CODE_VALUE = 10011;
    /**
     * <code>MESSAGE_TYPE_CENTER_TIP_AGORO = 20000;</code>
     */
    public static final int MESSAGE_TYPE_CENTER_TIP_AGORO_VALUE = 20000;


    /**
     * Returns the wire number; MESSAGE_TYPE_VOICE_CHAT1 gives 102 while its position is 19.
     */
    public final int getNumber() { return value; }

    /**
     * The switch enumerates all 26 numbers explicitly, which keeps lookups exact across the gaps,
     * for example from 20 to 101 and from 10004 to 10010.
     */
    public static MESSAGE_TYPE valueOf(int value) {
      switch (value) {
        case 1: return MESSAGE_TYPE_TXT;
        case 2: return MESSAGE_TYPE_VOICE;
        case 3: return MESSAGE_TYPE_VIDEO;
        case 4: return MESSAGE_TYPE_IMAGE;
        case 5: return MESSAGE_TYPE_REDBAG;
        case 6: return MESSAGE_TYPE_SHARE_LINK;
        case 7: return MESSAGE_TYPE_CARD;
        case 8: return MESSAGE_TYPE_GET_REDBAG;
        case 9: return MESSAGE_TYPE_VOICE_CHAT_START;
        case 10: return MESSAGE_TYPE_TRANS_MONEY;
        case 11: return MESSAGE_TYPE_GROUP_CARD;
        case 12: return MESSAGE_TYPE_WITHDRAW_CHATMSG;
        case 13: return MESSAGE_TYPE_CONFIRM_ORDER;
        case 14: return MESSAGE_TYPE_SERVER_TXT;
        case 15: return MESSAGE_TYPE_FILE;
        case 16: return MESSAGE_TYPE_AT;
        case 17: return MESSAGE_TYPE_MONEY_LOG;
        case 18: return MESSAGE_TYPE_PROGRAME;
        case 19: return MESSAGE_TYPE_AD;
        case 102: return MESSAGE_TYPE_VOICE_CHAT1;
        case 10000: return MESSAGE_TYPE_CENTER_TIP;
        case 10001: return MESSAGE_TYPE_CENTER_TIP_CONFIRM;
        case 10002: return MESSAGE_TYPE_CENTER_TIP_CONFIRM1;
        case 10003: return MESSAGE_TYPE_CENTER_TIP_CONFIRM2;
        case 10011: return MESSAGE_TYPE_CENTER_TIP_GROUP_CODE;
        case 20000: return MESSAGE_TYPE_CENTER_TIP_AGORO;
        // Any number in a gap (such as 20, 103 or 10004) or outside the listed values returns
        // null.
        default: return null;
      }
    }

    /**
     * Exposes the shared map, which covers exactly the numbers in the switch above.
     */
    public static Internal.EnumLiteMap<MESSAGE_TYPE>
        internalGetValueMap() {
      return internalValueMap;
    }
    /**
     * Delegates to valueOf(int), so the gaps resolve to null here too.
     */
    private static Internal.EnumLiteMap<MESSAGE_TYPE>
        internalValueMap =
          new Internal.EnumLiteMap<MESSAGE_TYPE>() {
            // For example, 10011 gives MESSAGE_TYPE_CENTER_TIP_GROUP_CODE and 10010 gives null.
            public MESSAGE_TYPE findValueByNumber(int number) {
              return MESSAGE_TYPE.valueOf(number);
            }
          };

    /**
     * The position is essential here, since numbers such as 20000 lie far beyond the 26-entry
     * value list: MESSAGE_TYPE_CENTER_TIP_AGORO reads get(25).
     */
    public final Descriptors.EnumValueDescriptor
        getValueDescriptor() {
      return getDescriptor().getValues().get(index);
    }
    /**
     * Returns the enum descriptor shared by all 26 constants.
     */
    public final Descriptors.EnumDescriptor
        getDescriptorForType() {
      return getDescriptor();
    }
    /**
     * Entry 1 of the file's enum list.
     */
    public static final Descriptors.EnumDescriptor
        getDescriptor() {
      return ErrorCode.getDescriptor().getEnumTypes().get(1);
    }

    /**
     * Cached 26-element declaration-order array.
     */
    private static final MESSAGE_TYPE[] VALUES = values();

    /**
     * Maps a descriptor value back to its constant by position, never by number.
     */
    public static MESSAGE_TYPE valueOf(
        Descriptors.EnumValueDescriptor desc) {
      // Throws for a value that belongs to a different enum type.
      if (desc.getType() != getDescriptor()) {
        throw new IllegalArgumentException(
          "EnumValueDescriptor is not for this type.");
      }
      // A descriptor index of 20 yields MESSAGE_TYPE_CENTER_TIP (number 10000).
      return VALUES[desc.getIndex()];
    }

    /**
     * Position 0 to 25, always contiguous.
     */
    private final int index;
    /**
     * Wire number, non-contiguous, from 1 to 20000.
     */
    private final int value;

    /**
     * Each constant passes its position and its wire number; the two diverge sharply after
     * position 18.
     */
    private MESSAGE_TYPE(int index, int value) {
      this.index = index;
      this.value = value;
    }

    // @@protoc_insertion_point(enum_scope:net.MESSAGE_TYPE)
  }

  /**
   * Protobuf enum {@code net.RESULT_CODE}
   */
  public enum RESULT_CODE
      implements ProtocolMessageEnum {
    /**
     * <code>RESULT_CODE_FAIL = 0;</code>
     */
    RESULT_CODE_FAIL(0, 0),
    /**
     * <code>RESULT_CODE_SUCCESS = 1;</code>
     */
    RESULT_CODE_SUCCESS(1, 1),
    /**
     * <code>RESULT_CODE_INVALID_PHONENUM = 2;</code>
     */
    RESULT_CODE_INVALID_PHONENUM(2, 2),
    /**
     * <code>RESULT_CODE_PHONENUM_ERROR = 3;</code>
     */
    RESULT_CODE_PHONENUM_ERROR(3, 3),
    /**
     * <code>RESULT_CODE_REDBAG_EMPTY = 4;</code>
     */
    RESULT_CODE_REDBAG_EMPTY(4, 4),
    /**
     * <code>RESULT_CODE_ALREADY_GET_REDBAG = 5;</code>
     */
    RESULT_CODE_ALREADY_GET_REDBAG(5, 5),
    /**
     * <code>RESULT_CODE_NOT_YOUR_FRIEND = 6;</code>
     */
    RESULT_CODE_NOT_YOUR_FRIEND(6, 6),
    /**
     * <code>RESULT_CODE_INVALID_NICKNANME = 7;</code>
     */
    RESULT_CODE_INVALID_NICKNANME(7, 7),
    /**
     * <code>RESULT_CODE_EXPIRE_REDBAG = 8;</code>
     */
    RESULT_CODE_EXPIRE_REDBAG(8, 8),
    /**
     * <code>RESULT_CODE_FASTKEY_ERROR = 9;</code>
     */
    RESULT_CODE_FASTKEY_ERROR(9, 9),
    /**
     * <code>RESULT_CODE_MONEY_NOT_ENOUGH = 10;</code>
     */
    RESULT_CODE_MONEY_NOT_ENOUGH(10, 10),
    /**
     * <code>RESULT_CODE_PWD_ERROR = 11;</code>
     */
    RESULT_CODE_PWD_ERROR(11, 11),
    /**
     * <code>RESULT_CODE_INVALID_AUTHCODE = 12;</code>
     */
    RESULT_CODE_INVALID_AUTHCODE(12, 12),
    /**
     * <code>RESULT_CODE_PWD_NOT_SET = 13;</code>
     */
    RESULT_CODE_PWD_NOT_SET(13, 13),
    /**
     * <code>RESULT_CODE_GROUP_NEED_VERIFY = 14;</code>
     */
    RESULT_CODE_GROUP_NEED_VERIFY(14, 14),
    /**
     * <code>RESULT_CODE_CANT_DEAL_WITHSELF = 15;</code>
     */
    RESULT_CODE_CANT_DEAL_WITHSELF(15, 15),
    /**
     * <code>RESULT_CODE_NOT_SUPPORT_DEAL = 16;</code>
     */
    RESULT_CODE_NOT_SUPPORT_DEAL(16, 16),
    /**
     * <code>RESULT_CODE_GOODS_NOT_ENOUGH = 17;</code>
     */
    RESULT_CODE_GOODS_NOT_ENOUGH(17, 17),
    /**
     * <code>RESULT_CODE_GOODS_NOT_EXIST = 18;</code>
     */
    RESULT_CODE_GOODS_NOT_EXIST(18, 18),
    /**
     * <code>RESULT_CODE_ORDER_NOT_EXIST = 19;</code>
     */
    RESULT_CODE_ORDER_NOT_EXIST(19, 19),
    /**
     * <code>RESULT_CODE_INVALID_GQRCODE = 20;</code>
     */
    RESULT_CODE_INVALID_GQRCODE(20, 20),
    /**
     * <code>RESULT_CODE_HAS_UNFINISHED_ORDER = 21;</code>
     */
    RESULT_CODE_HAS_UNFINISHED_ORDER(21, 21),
    /**
     * <code>RESULT_CODE_NO_PAYTYPE = 22;</code>
     */
    RESULT_CODE_NO_PAYTYPE(22, 22),
    /**
     * <code>RESULT_CODE_ORDER_CONFIRMED = 23;</code>
     */
    RESULT_CODE_ORDER_CONFIRMED(23, 23),
    /**
     * <code>RESULT_CODE_GROUP_FULL = 24;</code>
     */
    RESULT_CODE_GROUP_FULL(24, 24),
    /**
     * <code>RESULT_CODE_ALREADY_FRIEND = 25;</code>
     */
    RESULT_CODE_ALREADY_FRIEND(25, 25),
    /**
     * <code>RESULT_CODE_ORDER_COMPLETE = 26;</code>
     */
    RESULT_CODE_ORDER_COMPLETE(26, 26),
    /**
     * <code>RESULT_CODE_GOODS_STATUS_ERROR = 27;</code>
     */
    RESULT_CODE_GOODS_STATUS_ERROR(27, 27),
    /**
     * <code>RESULT_CODE_IN_BLACK_LIST = 28;</code>
     */
    RESULT_CODE_IN_BLACK_LIST(28, 28),
    /**
     * <code>RESULT_CODE_ORDER_STATUS_ERROR = 29;</code>
     */
    RESULT_CODE_ORDER_STATUS_ERROR(29, 29),
    /**
     * <code>RESULT_CODE_ORDER_EXPIRE = 30;</code>
     */
    RESULT_CODE_ORDER_EXPIRE(30, 30),
    /**
     * <code>RESULT_CODE_PCQRCODE_ERROR = 31;</code>
     */
    RESULT_CODE_PCQRCODE_ERROR(31, 31),
    /**
     * <code>RESULT_CODE_IS_CALLING = 32;</code>
     */
    RESULT_CODE_IS_CALLING(32, 32),
    /**
     * <code>RESULT_CODE_VOICECALL_ERROR = 33;</code>
     */
    RESULT_CODE_VOICECALL_ERROR(33, 33),
    /**
     * <code>RESULT_CODE_ALREADY_BIND = 34;</code>
     */
    RESULT_CODE_ALREADY_BIND(34, 34),
    /**
     * <code>RESULT_CODE_IN_CHATROOM = 35;</code>
     */
    RESULT_CODE_IN_CHATROOM(35, 35),
    /**
     * <code>RESULT_CODE_NOT_IN_CHATROOM = 36;</code>
     */
    RESULT_CODE_NOT_IN_CHATROOM(36, 36),
    /**
     * <code>RESULT_CODE_NOT_ADMIN = 37;</code>
     */
    RESULT_CODE_NOT_ADMIN(37, 37),
    /**
     * <code>RESULT_CODE_IS_FORBID = 38;</code>
     */
    RESULT_CODE_IS_FORBID(38, 38),
    /**
     * <code>RESULT_CODE_CHATROOM_NOTEXIST = 39;</code>
     */
    RESULT_CODE_CHATROOM_NOTEXIST(39, 39),
    /**
     * <code>RESULT_CODE_NOT_ROOMHOST = 40;</code>
     */
    RESULT_CODE_NOT_ROOMHOST(40, 40),
    /**
     * <code>RESULT_CODE_FID_NOT_EXIST = 41;</code>
     */
    RESULT_CODE_FID_NOT_EXIST(41, 41),
    /**
     * <code>RESULT_CODE_CANNOT_VIP_REWARD = 42;</code>
     */
    RESULT_CODE_CANNOT_VIP_REWARD(42, 42),
    /**
     * <code>RESULT_CODE_NOT_GROUP_MEMBER = 43;</code>
     */
    RESULT_CODE_NOT_GROUP_MEMBER(43, 43),
    /**
     * <code>RESULT_CODE_VERIFYCODE_ERROR = 44;</code>
     */
    RESULT_CODE_VERIFYCODE_ERROR(44, 44),
    /**
     * Ends the constant list. Forty-five constants; numbering starts at 0, so every position
     * equals its wire number, from RESULT_CODE_FAIL (0, 0) to RESULT_CODE_VERIFYCODE_ERROR (44,
     * 44).
     */
    ;

    /**
     * <code>RESULT_CODE_FAIL = 0;</code>
     */
    public static final int RESULT_CODE_FAIL_VALUE = 0;
    /**
     * <code>RESULT_CODE_SUCCESS = 1;</code>
     */
    public static final int RESULT_CODE_SUCCESS_VALUE = 1;
    /**
     * <code>RESULT_CODE_INVALID_PHONENUM = 2;</code>
     */
    public static final int RESULT_CODE_INVALID_PHONENUM_VALUE = 2;
    /**
     * <code>RESULT_CODE_PHONENUM_ERROR = 3;</code>
     */
    public static final int RESULT_CODE_PHONENUM_ERROR_VALUE = 3;
    /**
     * <code>RESULT_CODE_REDBAG_EMPTY = 4;</code>
     */
    public static final int RESULT_CODE_REDBAG_EMPTY_VALUE = 4;
    /**
     * <code>RESULT_CODE_ALREADY_GET_REDBAG = 5;</code>
     */
    public static final int RESULT_CODE_ALREADY_GET_REDBAG_VALUE = 5;
    /**
     * <code>RESULT_CODE_NOT_YOUR_FRIEND = 6;</code>
     */
    public static final int RESULT_CODE_NOT_YOUR_FRIEND_VALUE = 6;
    /**
     * <code>RESULT_CODE_INVALID_NICKNANME = 7;</code>
     */
    public static final int RESULT_CODE_INVALID_NICKNANME_VALUE = 7;
    /**
     * <code>RESULT_CODE_EXPIRE_REDBAG = 8;</code>
     */
    public static final int RESULT_CODE_EXPIRE_REDBAG_VALUE = 8;
    /**
     * <code>RESULT_CODE_FASTKEY_ERROR = 9;</code>
     */
    public static final int RESULT_CODE_FASTKEY_ERROR_VALUE = 9;
    /**
     * <code>RESULT_CODE_MONEY_NOT_ENOUGH = 10;</code>
     */
    public static final int RESULT_CODE_MONEY_NOT_ENOUGH_VALUE = 10;
    /**
     * <code>RESULT_CODE_PWD_ERROR = 11;</code>
     */
    public static final int RESULT_CODE_PWD_ERROR_VALUE = 11;
    /**
     * <code>RESULT_CODE_INVALID_AUTHCODE = 12;</code>
     */
    public static final int RESULT_CODE_INVALID_AUTHCODE_VALUE = 12;
    /**
     * <code>RESULT_CODE_PWD_NOT_SET = 13;</code>
     */
    public static final int RESULT_CODE_PWD_NOT_SET_VALUE = 13;
    /**
     * <code>RESULT_CODE_GROUP_NEED_VERIFY = 14;</code>
     */
    public static final int RESULT_CODE_GROUP_NEED_VERIFY_VALUE = 14;
    /**
     * <code>RESULT_CODE_CANT_DEAL_WITHSELF = 15;</code>
     */
    public static final int RESULT_CODE_CANT_DEAL_WITHSELF_VALUE = 15;
    /**
     * <code>RESULT_CODE_NOT_SUPPORT_DEAL = 16;</code>
     */
    public static final int RESULT_CODE_NOT_SUPPORT_DEAL_VALUE = 16;
    /**
     * <code>RESULT_CODE_GOODS_NOT_ENOUGH = 17;</code>
     */
    public static final int RESULT_CODE_GOODS_NOT_ENOUGH_VALUE = 17;
    /**
     * <code>RESULT_CODE_GOODS_NOT_EXIST = 18;</code>
     */
    public static final int RESULT_CODE_GOODS_NOT_EXIST_VALUE = 18;
    /**
     * <code>RESULT_CODE_ORDER_NOT_EXIST = 19;</code>
     */
    public static final int RESULT_CODE_ORDER_NOT_EXIST_VALUE = 19;
    /**
     * <code>RESULT_CODE_INVALID_GQRCODE = 20;</code>
     */
    public static final int RESULT_CODE_INVALID_GQRCODE_VALUE = 20;
    /**
     * <code>RESULT_CODE_HAS_UNFINISHED_ORDER = 21;</code>
     */
    public static final int RESULT_CODE_HAS_UNFINISHED_ORDER_VALUE = 21;
    /**
     * <code>RESULT_CODE_NO_PAYTYPE = 22;</code>
     */
    public static final int RESULT_CODE_NO_PAYTYPE_VALUE = 22;
    /**
     * <code>RESULT_CODE_ORDER_CONFIRMED = 23;</code>
     */
    public static final int RESULT_CODE_ORDER_CONFIRMED_VALUE = 23;
    /**
     * <code>RESULT_CODE_GROUP_FULL = 24;</code>
     */
    public static final int RESULT_CODE_GROUP_FULL_VALUE = 24;
    /**
     * <code>RESULT_CODE_ALREADY_FRIEND = 25;</code>
     */
    public static final int RESULT_CODE_ALREADY_FRIEND_VALUE = 25;
    /**
     * <code>RESULT_CODE_ORDER_COMPLETE = 26;</code>
     */
    public static final int RESULT_CODE_ORDER_COMPLETE_VALUE = 26;
    /**
     * <code>RESULT_CODE_GOODS_STATUS_ERROR = 27;</code>
     */
    public static final int RESULT_CODE_GOODS_STATUS_ERROR_VALUE = 27;
    /**
     * <code>RESULT_CODE_IN_BLACK_LIST = 28;</code>
     */
    public static final int RESULT_CODE_IN_BLACK_LIST_VALUE = 28;
    /**
     * <code>RESULT_CODE_ORDER_STATUS_ERROR = 29;</code>
     */
    public static final int RESULT_CODE_ORDER_STATUS_ERROR_VALUE = 29;
    /**
     * <code>RESULT_CODE_ORDER_EXPIRE = 30;</code>
     */
    public static final int RESULT_CODE_ORDER_EXPIRE_VALUE = 30;
    /**
     * <code>RESULT_CODE_PCQRCODE_ERROR = 31;</code>
     */
    public static final int RESULT_CODE_PCQRCODE_ERROR_VALUE = 31;
    /**
     * <code>RESULT_CODE_IS_CALLING = 32;</code>
     */
    public static final int RESULT_CODE_IS_CALLING_VALUE = 32;
    /**
     * <code>RESULT_CODE_VOICECALL_ERROR = 33;</code>
     */
    public static final int RESULT_CODE_VOICECALL_ERROR_VALUE = 33;
    /**
     * <code>RESULT_CODE_ALREADY_BIND = 34;</code>
     */
    public static final int RESULT_CODE_ALREADY_BIND_VALUE = 34;
    /**
     * <code>RESULT_CODE_IN_CHATROOM = 35;</code>
     */
    public static final int RESULT_CODE_IN_CHATROOM_VALUE = 35;
    /**
     * <code>RESULT_CODE_NOT_IN_CHATROOM = 36;</code>
     */
    public static final int RESULT_CODE_NOT_IN_CHATROOM_VALUE = 36;
    /**
     * <code>RESULT_CODE_NOT_ADMIN = 37;</code>
     */
    public static final int RESULT_CODE_NOT_ADMIN_VALUE = 37;
    /**
     * <code>RESULT_CODE_IS_FORBID = 38;</code>
     */
    public static final int RESULT_CODE_IS_FORBID_VALUE = 38;
    /**
     * <code>RESULT_CODE_CHATROOM_NOTEXIST = 39;</code>
     */
    public static final int RESULT_CODE_CHATROOM_NOTEXIST_VALUE = 39;
    /**
     * <code>RESULT_CODE_NOT_ROOMHOST = 40;</code>
     */
    public static final int RESULT_CODE_NOT_ROOMHOST_VALUE = 40;
    /**
     * <code>RESULT_CODE_FID_NOT_EXIST = 41;</code>
     */
    public static final int RESULT_CODE_FID_NOT_EXIST_VALUE = 41;
    /**
     * <code>RESULT_CODE_CANNOT_VIP_REWARD = 42;</code>
     */
    public static final int RESULT_CODE_CANNOT_VIP_REWARD_VALUE = 42;
    /**
     * <code>RESULT_CODE_NOT_GROUP_MEMBER = 43;</code>
     */
    public static final int RESULT_CODE_NOT_GROUP_MEMBER_VALUE = 43;
    /**
     * <code>RESULT_CODE_VERIFYCODE_ERROR = 44;</code>
     */
    public static final int RESULT_CODE_VERIFYCODE_ERROR_VALUE = 44;


    /**
     * Returns the wire number; RESULT_CODE_SUCCESS gives 1 and RESULT_CODE_FAIL gives 0.
     */
    public final int getNumber() { return value; }

    /**
     * Resolves 0 to 44; because 0 is RESULT_CODE_FAIL, a zero number resolves to a real constant
     * instead of null.
     */
    public static RESULT_CODE valueOf(int value) {
      switch (value) {
        case 0: return RESULT_CODE_FAIL;
        case 1: return RESULT_CODE_SUCCESS;
        case 2: return RESULT_CODE_INVALID_PHONENUM;
        case 3: return RESULT_CODE_PHONENUM_ERROR;
        case 4: return RESULT_CODE_REDBAG_EMPTY;
        case 5: return RESULT_CODE_ALREADY_GET_REDBAG;
        case 6: return RESULT_CODE_NOT_YOUR_FRIEND;
        case 7: return RESULT_CODE_INVALID_NICKNANME;
        case 8: return RESULT_CODE_EXPIRE_REDBAG;
        case 9: return RESULT_CODE_FASTKEY_ERROR;
        case 10: return RESULT_CODE_MONEY_NOT_ENOUGH;
        case 11: return RESULT_CODE_PWD_ERROR;
        case 12: return RESULT_CODE_INVALID_AUTHCODE;
        case 13: return RESULT_CODE_PWD_NOT_SET;
        case 14: return RESULT_CODE_GROUP_NEED_VERIFY;
        case 15: return RESULT_CODE_CANT_DEAL_WITHSELF;
        case 16: return RESULT_CODE_NOT_SUPPORT_DEAL;
        case 17: return RESULT_CODE_GOODS_NOT_ENOUGH;
        case 18: return RESULT_CODE_GOODS_NOT_EXIST;
        case 19: return RESULT_CODE_ORDER_NOT_EXIST;
        case 20: return RESULT_CODE_INVALID_GQRCODE;
        case 21: return RESULT_CODE_HAS_UNFINISHED_ORDER;
        case 22: return RESULT_CODE_NO_PAYTYPE;
        case 23: return RESULT_CODE_ORDER_CONFIRMED;
        case 24: return RESULT_CODE_GROUP_FULL;
        case 25: return RESULT_CODE_ALREADY_FRIEND;
        case 26: return RESULT_CODE_ORDER_COMPLETE;
        case 27: return RESULT_CODE_GOODS_STATUS_ERROR;
        case 28: return RESULT_CODE_IN_BLACK_LIST;
        case 29: return RESULT_CODE_ORDER_STATUS_ERROR;
        case 30: return RESULT_CODE_ORDER_EXPIRE;
        case 31: return RESULT_CODE_PCQRCODE_ERROR;
        case 32: return RESULT_CODE_IS_CALLING;
        case 33: return RESULT_CODE_VOICECALL_ERROR;
        case 34: return RESULT_CODE_ALREADY_BIND;
        case 35: return RESULT_CODE_IN_CHATROOM;
        case 36: return RESULT_CODE_NOT_IN_CHATROOM;
        case 37: return RESULT_CODE_NOT_ADMIN;
        case 38: return RESULT_CODE_IS_FORBID;
        case 39: return RESULT_CODE_CHATROOM_NOTEXIST;
        case 40: return RESULT_CODE_NOT_ROOMHOST;
        case 41: return RESULT_CODE_FID_NOT_EXIST;
        case 42: return RESULT_CODE_CANNOT_VIP_REWARD;
        case 43: return RESULT_CODE_NOT_GROUP_MEMBER;
        case 44: return RESULT_CODE_VERIFYCODE_ERROR;
        // Numbers 45 and up, or negatives, return null.
        default: return null;
      }
    }

    /**
     * Returns the shared map routing lookups through valueOf(int).
     */
    public static Internal.EnumLiteMap<RESULT_CODE>
        internalGetValueMap() {
      return internalValueMap;
    }
    /**
     * Created once per class load and forwards to the switch; it builds no table.
     */
    private static Internal.EnumLiteMap<RESULT_CODE>
        internalValueMap =
          new Internal.EnumLiteMap<RESULT_CODE>() {
            // For example, 10 resolves to RESULT_CODE_MONEY_NOT_ENOUGH and 45 to null.
            public RESULT_CODE findValueByNumber(int number) {
              return RESULT_CODE.valueOf(number);
            }
          };

    /**
     * Reads by stored position; RESULT_CODE_GROUP_FULL reads get(24), which here matches its
     * number too.
     */
    public final Descriptors.EnumValueDescriptor
        getValueDescriptor() {
      return getDescriptor().getValues().get(index);
    }
    /**
     * Instance form of the static getDescriptor().
     */
    public final Descriptors.EnumDescriptor
        getDescriptorForType() {
      return getDescriptor();
    }
    /**
     * Entry 0, the first enum in the file descriptor.
     */
    public static final Descriptors.EnumDescriptor
        getDescriptor() {
      return ErrorCode.getDescriptor().getEnumTypes().get(0);
    }

    /**
     * Cached 45-element array in declaration order.
     */
    private static final RESULT_CODE[] VALUES = values();

    /**
     * Turns a descriptor value back into a constant through its position.
     */
    public static RESULT_CODE valueOf(
        Descriptors.EnumValueDescriptor desc) {
      // Rejects descriptor values from any of the other eight enums in this file.
      if (desc.getType() != getDescriptor()) {
        throw new IllegalArgumentException(
          "EnumValueDescriptor is not for this type.");
      }
      // A descriptor index of 44 yields RESULT_CODE_VERIFYCODE_ERROR, the last element.
      return VALUES[desc.getIndex()];
    }

    /**
     * Position 0 to 44.
     */
    private final int index;
    /**
     * Wire number 0 to 44, equal to the position for every constant.
     */
    private final int value;

    /**
     * Called once for each constant with matching position and number.
     */
    private RESULT_CODE(int index, int value) {
      this.index = index;
      this.value = value;
    }

    // @@protoc_insertion_point(enum_scope:net.RESULT_CODE)
  }


  /**
   * Entry point that every nested enum's getDescriptor goes through. Calling it triggers this
   * class's static block first, so it returns the built descriptor and not the field's initial
   * null.
   */
  public static Descriptors.FileDescriptor
      getDescriptor() {
    return descriptor;
  }
  /**
   * Written once, by the assigner inside the static block below; it stays null until that block
   * runs.
   */
  private static Descriptors.FileDescriptor
      descriptor;
  static {
    // Serialized descriptor data split across several string literals. The library joins the
    // chunks in order before parsing, so chunk order matters but the split points do not.
    String[] descriptorData = {
      "\n\020error_code.proto\022\003net*\246\013\n\013RESULT_CODE\022" +
      "\024\n\020RESULT_CODE_FAIL\020\000\022\027\n\023RESULT_CODE_SU" +
      "CCESS\020\001\022 \n\034RESULT_CODE_INVALID_PHONENUM\020" +
      "\002\022\036\n\032RESULT_CODE_PHONENUM_ERROR\020\003\022\034\n\030RE" +
      "SULT_CODE_REDBAG_EMPTY\020\004\022\"\n\036RESULT_CODE" +
      "_ALREADY_GET_REDBAG\020\005\022\037\n\033RESULT_CODE_NO" +
      "T_YOUR_FRIEND\020\006\022!\n\035RESULT_CODE_INVALID_N" +
      "ICKNANME\020\007\022\035\n\031RESULT_CODE_EXPIRE_REDBAG\020" +
      "\010\022\035\n\031RESULT_CODE_FASTKEY_ERROR\020\t\022 \n\034RESU" +
      "LT_CODE_MONEY_NOT_ENOUGH\020\n\022\031\n\025RESULT_COD",
      "E_PWD_ERROR\020\013\022 \n\034RESULT_CODE_INVALID_AUT" +
      "HCODE\020\014\022\033\n\027RESULT_CODE_PWD_NOT_SET\020\r\022!\n\035" +
      "RESULT_CODE_GROUP_NEED_VERIFY\020\016\022\"\n\036RESU" +
      "LT_CODE_CANT_DEAL_WITHSELF\020\017\022 \n\034RESULT_C" +
      "ODE_NOT_SUPPORT_DEAL\020\020\022 \n\034RESULT_CODE_GO" +
      "ODS_NOT_ENOUGH\020\021\022\037\n\033RESULT_CODE_GOODS_NO" +
      "T_EXIST\020\022\022\037\n\033RESULT_CODE_ORDER_NOT_EXIST" +
      "\020\023\022\037\n\033RESULT_CODE_INVALID_GQRCODE\020\024\022$\n R" +
      "ESULT_CODE_HAS_UNFINISHED_ORDER\020\025\022\032\n\026RESU" +
      "LT_CODE_NO_PAYTYPE\020\026\022\037\n\033RESULT_CODE_ORDE",
      "R_CONFIRMED\020\027\022\032\n\026RESULT_CODE_GROUP_FULL\020" +
      "\030\022\036\n\032RESULT_CODE_ALREADY_FRIEND\020\031\022\036\n\032RESU" +
      "LT_CODE_ORDER_COMPLETE\020\032\022\"\n\036RESULT_CODE_" +
      "GOODS_STATUS_ERROR\020\033\022\035\n\031RESULT_CODE_IN_B" +
      "LACK_LIST\020\034\022\"\n\036RESULT_CODE_ORDER_STATUS_" +
      "ERROR\020\035\022\034\n\030RESULT_CODE_ORDER_EXPIRE\020\036\022\036" +
      "\n\032RESULT_CODE_PCQRCODE_ERROR\020\037\022\032\n\026RESULT" +
      "_CODE_IS_CALLING\020 \022\037\n\033RESULT_CODE_VOICEC" +
      "ALL_ERROR\020!\022\034\n\030RESULT_CODE_ALREADY_BIND\020" +
      "\"\022\033\n\027RESULT_CODE_IN_CHATROOM\020#\022\037\n\033RESULT" +
      "_COD",
      "E_NOT_IN_CHATROOM\020$\022\031\n\025RESULT_CODE_NOT_A" +
      "DMIN\020%\022\031\n\025RESULT_CODE_IS_FORBID\020&\022!\n\035RES" +
      "ULT_CODE_CHATROOM_NOTEXIST\020'\022\034\n\030RESULT_C" +
      "ODE_NOT_ROOMHOST\020(\022\035\n\031RESULT_CODE_FID_NO" +
      "T_EXIST\020)\022!\n\035RESULT_CODE_CANNOT_VIP_REWA" +
      "RD\020*\022 \n\034RESULT_CODE_NOT_GROUP_MEMBER\020+\022 " +
      "\n\034RESULT_CODE_VERIFYCODE_ERROR\020,*\212\006\n\014MES" +
      "SAGE_TYPE\022\024\n\020MESSAGE_TYPE_TXT\020\001\022\026\n\022MESSA" +
      "GE_TYPE_VOICE\020\002\022\026\n\022MESSAGE_TYPE_VIDEO\020\003\022" +
      "\026\n\022MESSAGE_TYPE_IMAGE\020\004\022\027\n\023MESSAGE_TYPE_",
      "REDBAG\020\005\022\033\n\027MESSAGE_TYPE_SHARE_LINK\020\006\022\025\n" +
      "\021MESSAGE_TYPE_CARD\020\007\022\033\n\027MESSAGE_TYPE_GET" +
      "_REDBAG\020\010\022!\n\035MESSAGE_TYPE_VOICE_CHAT_STA" +
      "RT\020\t\022\034\n\030MESSAGE_TYPE_TRANS_MONEY\020\n\022\033\n\027ME" +
      "SSAGE_TYPE_GROUP_CARD\020\013\022!\n\035MESSAGE_TYPE_" +
      "WITHDRAW_CHATMSG\020\014\022\036\n\032MESSAGE_TYPE_CONFI" +
      "RM_ORDER\020\r\022\033\n\027MESSAGE_TYPE_SERVER_TXT\020\016\022" +
      "\025\n\021MESSAGE_TYPE_FILE\020\017\022\023\n\017MESSAGE_TYPE_A" +
      "T\020\020\022\032\n\026MESSAGE_TYPE_MONEY_LOG\020\021\022\031\n\025MESSA" +
      "GE_TYPE_PROGRAME\020\022\022\023\n\017MESSAGE_TYPE_AD\020\023\022",
      "\034\n\030MESSAGE_TYPE_VOICE_CHAT1\020f\022\034\n\027MESSAGE_" +
      "TYPE_CENTER_TIP\020\220N\022$\n\037MESSAGE_TYPE_CENTER" +
      "_TIP_CONFIRM\020\221N\022%\n MESSAGE_TYPE_CENTER_T" +
      "IP_CONFIRM1\020\222N\022%\n MESSAGE_TYPE_CENTER_TI" +
      "P_CONFIRM2\020\223N\022\'\n\"MESSAGE_TYPE_CENTER_TIP" +
      "_GROUP_CODE\020\233N\022#\n\035MESSAGE_TYPE_CENTER_TI" +
      "P_AGORO\020\240\234\001*\230\001\n\014PUSH_CHANNEL\022\023\n\017PUSH_CH" +
      "ANNEL_JG\020\001\022\023\n\017PUSH_CHANNEL_HW\020\002\022\023\n\017PUSH" +
      "_CHANNEL_XM\020\003\022\024\n\020PUSH_CHANNEL_IOS\020\004\022\034\n\030P" +
      "USH_CHANNEL_IOS_AUTHKEY\020\005\022\025\n\021PUSH_CHANNE",
      "L_67JG\020\006*\360\003\n\nMONEY_TYPE\022\036\n\032MONEY_TYPE_TR" +
      "ANSFER_BYCODE\020\001\022\027\n\023MONEY_TYPE_TRANSFER\020\002" +
      "\022\025\n\021MONEY_TYPE_REDBAG\020\003\022\027\n\023MONEY_TYPE_RE" +
      "CHARGE\020\004\022\027\n\023MONEY_TYPE_WITHDRAW\020\005\022\032\n\026MON" +
      "EY_TYPE_REDBAG_BACK\020\006\022\024\n\020MONEY_TYPE_GOOD" +
      "S\020\007\022\031\n\025MONEY_TYPE_ORDER_BACK\020\010\022\034\n\030MONEY_" +
      "TYPE_TRANSFER_BYNO\020\t\022\027\n\023MONEY_TYPE_EXCHA" +
      "NGE\020\n\022\030\n\024MONEY_TYPE_THIRD_PAY\020\013\022\034\n\030MONEY" +
      "_TYPE_BACKSITE_OPER\020\014\022\025\n\021MONEY_TYPE_SIGN" +
      "IN\020\r\022\035\n\031MONEY_TYPE_EXCHANGE_GOODS\020\016\022\031\n\025M",
      "ONEY_TYPE_ROOM_SPEAK\020\017\022\032\n\026MONEY_TYPE_WAT" +
      "CH_MATCH\020\020\022\031\n\025MONEY_TYPE_VIP_REWARD\020\021\022\034\n" +
      "\030MONEY_TYPE_INVITE_REWARD\020\022*\202\002\n\021FREEZE_M" +
      "ONEY_TYPE\022\036\n\032FREEZE_MONEY_TYPE_RECHARGE\020" +
      "\001\022\036\n\032FREEZE_MONEY_TYPE_WITHDRAW\020\002\022#\n\037FRE" +
      "EZE_MONEY_TYPE_USER_RECHARGE\020\003\022#\n\037FREEZE" +
      "_MONEY_TYPE_USER_WITHDRAW\020\004\022 \n\034FREEZE_MO" +
      "NEY_TYPE_ORDER_BACK\020\005\022\033\n\027FREEZE_MONEY_TY" +
      "PE_GOODS\020\006\022$\n FREEZE_MONEY_TYPE_GOODS_WI" +
      "THDRAW\020\007*j\n\013SERVICE_FID\022\026\n\021SERVICE_FID_B",
      "EGIN\020\217N\022\027\n\022SERVICE_FID_UNIQUE\020\220N\022\024\n\017SERV" +
      "ICE_FID_PAY\020\221N\022\024\n\017SERVICE_FID_C01\020\232N*?\n" +
      "\014SERVICE_TYPE\022\031\n\025SERVICE_TYPE_CUSTOMER\020\001" +
      "\022\024\n\020SERVICE_TYPE_PAY\020\002*}\n\tCOIN_TYPE\022\021\n\rC" +
      "OIN_TYPE_CNY\020\000\022\021\n\rCOIN_TYPE_USD\020\001\022\021\n\rCOI" +
      "N_TYPE_BUK\020\002\022\021\n\rCOIN_TYPE_MYR\020\003\022\021\n\rCOIN_" +
      "TYPE_PHP\020\004\022\021\n\rCOIN_TYPE_TWD\020\005*j\n\rTHIRD_C" +
      "HANNEL\022\025\n\021THIRD_CHANNEL_SIX\020\001\022\025\n\021THIRD_C" +
      "HANNEL_BBQ\020\002\022\025\n\021THIRD_CHANNEL_BQD\020\003\022\024\n\020TH" +
      "IRD_CHANNEL_F7\020\004"
    };
    // Callback the builder invokes with the finished file descriptor; it is the only writer of the
    // descriptor field.
    Descriptors.FileDescriptor.InternalDescriptorAssigner assigner =
        new Descriptors.FileDescriptor.InternalDescriptorAssigner() {
          public ExtensionRegistry assignDescriptors(
              Descriptors.FileDescriptor root) {
            // Stores the built descriptor, which makes it visible to every enum's getDescriptor().
            descriptor = root;
            // No extension registry is created or returned here.
            return null;
          }
        };
    // Parses descriptorData into a file descriptor with an empty dependency list, then passes the
    // result to the assigner. This happens once, during class initialization.
    Descriptors.FileDescriptor
      .internalBuildGeneratedFileFrom(descriptorData,
        new Descriptors.FileDescriptor[] {
        }, assigner);
  }

  // @@protoc_insertion_point(outer_class_scope)
}
