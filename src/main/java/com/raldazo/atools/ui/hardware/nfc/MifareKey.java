package com.raldazo.atools.ui.hardware.nfc;

// 扇区的 A/B 密钥
public class MifareKey {
}
