       IDENTIFICATION DIVISION.
       PROGRAM-ID. VCNOTKEY.
      * NOT AT END or NOT INVALID KEY alone: the condition goes to the
      * declaratives.
       ENVIRONMENT DIVISION.
       INPUT-OUTPUT SECTION.
       FILE-CONTROL.
           SELECT SQ ASSIGN TO "target/vcnotkey.seq"
               ORGANIZATION IS LINE SEQUENTIAL
               FILE STATUS IS FS1.
           SELECT IX ASSIGN TO "target/vcnotkey.idx"
               ORGANIZATION IS INDEXED ACCESS MODE IS DYNAMIC
               RECORD KEY IS IK FILE STATUS IS FS2.
       DATA DIVISION.
       FILE SECTION.
       FD  SQ.
       01  SREC        PIC X(4).
       FD  IX.
       01  IREC.
           05 IK       PIC X(4).
           05 ID1      PIC X(4).
       WORKING-STORAGE SECTION.
       77  FS1         PIC XX.
       77  FS2         PIC XX.
       PROCEDURE DIVISION.
       DECLARATIVES.
       D-SQ SECTION.
           USE AFTER STANDARD ERROR PROCEDURE ON SQ.
       D-SQ-P.
           DISPLAY "USE SQ " FS1.
       D-IX SECTION.
           USE AFTER STANDARD ERROR PROCEDURE ON IX.
       D-IX-P.
           DISPLAY "USE IX " FS2.
       END DECLARATIVES.
       MAIN SECTION.
       M-1.
           OPEN OUTPUT SQ.
           MOVE "LINE" TO SREC. WRITE SREC.
           CLOSE SQ.
           OPEN INPUT SQ.
           READ SQ NOT AT END DISPLAY "READ " SREC.
           READ SQ NOT AT END DISPLAY "READ " SREC.
           CLOSE SQ.
           OPEN OUTPUT IX.
           MOVE "0001AAAA" TO IREC.
           WRITE IREC NOT INVALID KEY DISPLAY "WRITE " IK.
           WRITE IREC NOT INVALID KEY DISPLAY "WRITE " IK.
           CLOSE IX.
           STOP RUN.
