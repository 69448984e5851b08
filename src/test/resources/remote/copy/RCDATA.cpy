       01  RC-TEXT        PIC X(8) VALUE "REMOTE".
       01  RC-COUNT       PIC 9(3) VALUE 40.
