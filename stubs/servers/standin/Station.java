// Stand-in: the table of invented radio stations that the stand-in servers serve and list
// in place of the real Tamil internet radio stations and their directory entries.
package standin;

import java.util.List;
import java.util.stream.Stream;

record Station(String mount, String name, String genre, int kbps, String codec, int id, int listeners,
        List<String> titles, String state, String description, int hz, int channels, int frames) {

    static final String HOST = "stations.radiodev.example";
    static final int PORT = 8000;

    static final List<Station> ALL = List.of(
            new Station("tamil_mp3", "Tamil Hits FM", "Tamil", 128, "mp3", 101, 120,
                    List.of("Arun Vel - Kaalai Thendral", "Nobody Known - Lost Tune"), "Tamil Nadu",
                    "தமிழ் திரைப்படப் பாடல்கள், நாள் முழுதும்"),
            new Station("melody_mp3", "Chennai Melody", "Film", 96, "mp3", 102, 80,
                    List.of("Priya Das - Vennila Paattu", "Karthik Mohan - Maalai Neram"), "Tamil Nadu",
                    "Evening melodies"),
            new Station("kovai_mp3", "Kovai Beats", "Pop", 64, "mp3", 103, 45,
                    List.of("DJ Kovai - Beat Street", "Ravi Shankar - Thaala Mazhai"), "Tamil Nadu", "Dance floor hits"),
            new Station("madurai_mp3", "Madurai Radio", "Devotional", 64, "mp3", 104, 30,
                    List.of("Temple Choir - Kaalai Pooja", "Lakshmi Iyer - Deepa Aradhanai"), "Tamil Nadu",
                    "Temple songs at dawn"),
            new Station("tamil_aac", "Tamil AAC Plus", "Tamil", 64, "aac", 105, 60,
                    List.of("Vani Kumar - Oru Kadhai", "Suresh Babu - Pudhu Vellam"), "Puducherry", "Talk and music"),
            new Station("tamil_flv", "Tamil Flash Radio", "Film", 64, "flv", 106, 25,
                    List.of("Anitha Rao - Kanavu Pookal", "Balu Mani - Nila Varum"), "Puducherry", "Film songs in FLV"),
            new Station("TAMILSTW", "Tamil World Radio", "Tamil", 128, "mp3", 107, 15,
                    List.of("Global Tamil - Ulaga Isai", "Nila Sekar - Kural Oli"), "Karnataka", "Tamil songs worldwide"));

    /**
     * Stations that no list or directory shows, which a listener adds by their URL: one that names no songs, so
     * sends no ICY metadata; an FLV one at 16 kHz mono; an FLV one whose stream ends after 20 frames; FLV ones
     * at 96 kHz and at 44 kHz (a rate the AAC table lacks, so its config gives it in 24 bits); an FLV one whose
     * stream ends after 20 frames, in the middle of the last one's trailing tag size; an Ogg one.
     */
    static final List<Station> UNLISTED = List.of(
            new Station("plain_mp3", "Plain Tamil FM", "Tamil", 128, "mp3", 108, 0, List.of(), "", "", 44100, 2, 0),
            new Station("mono_flv", "Tamil Flash Mono", "Film", 24, "flv", 109, 5,
                    List.of("Anitha Rao - Kanavu Pookal"), "", "", 16000, 1, 0),
            new Station("short_flv", "Tamil Flash Short", "Film", 64, "flv", 110, 5,
                    List.of("Balu Mani - Nila Varum"), "", "", 44100, 2, 20),
            new Station("hires_flv", "Tamil Flash HD", "Film", 128, "flv", 111, 5, List.of(), "", "", 96000, 2, 0),
            new Station("odd_flv", "Tamil Flash Odd", "Film", 64, "flv", 112, 5, List.of(), "", "", 44000, 2, 0),
            new Station("cut_flv", "Tamil Flash Cut", "Film", 64, "flv", 113, 5, List.of(), "", "", 44100, 2, 20),
            new Station("tamil_ogg", "Tamil Ogg Radio", "Folk", 96, "ogg", 114, 5, List.of(), "", "", 44100, 2, 0));

    /**
     * hz and channels: the AAC that an FLV stream carries; frames: how many the stream sends (0: no end).
     * Without them: 44.1 kHz stereo, no end.
     */
    Station(String mount, String name, String genre, int kbps, String codec, int id, int listeners,
            List<String> titles, String state, String description) {
        this(mount, name, genre, kbps, codec, id, listeners, titles, state, description, 44100, 2, 0);
    }

    static Station byMount(String mount) {
        return Stream.concat(ALL.stream(), UNLISTED.stream()).filter(s -> s.mount.equals(mount)).findFirst()
                .orElse(null);
    }

    static Station byId(int id) {
        return ALL.stream().filter(s -> s.id == id).findFirst().orElse(null);
    }

    String url() {
        return "http://" + HOST + ":" + PORT + "/" + mount;
    }

    String mime() {
        return switch (codec) {
            case "aac" -> "audio/aacp";
            case "flv" -> "application/flv";
            case "ogg" -> "audio/ogg";
            default -> "audio/mpeg";
        };
    }

    /** Format name as the Icecast directory shows it. */
    String format() {
        return switch (codec) {
            case "aac" -> "AAC+";
            case "flv" -> "FLV";
            default -> "MP3";
        };
    }
}
